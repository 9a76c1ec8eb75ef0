/*
 * Base for paged search beans. It keeps the current page and page size, offers the
 * RegistrosPorPagina sizes for a combo box, and builds the "first - last de total" caption from
 * getTotalRegistros. Changing the page size or clearing the search returns to page 1.
 */
package br.cits.commons.citspresentation.mbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

public abstract class AbstractPaginacao implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte registrosPagina = RegistrosPorPagina.r10.getValor();
    private int paginaAtual = 1;


    public abstract void doPesquisar(ActionEvent e);


    public void setRegistrosPagina(byte registrosPorPagina) {
        this.registrosPagina = registrosPorPagina;
    }


    public byte getRegistrosPagina() {
        return this.registrosPagina;
    }


    public void mudouPagina(ActionEvent e) {
    }


    /**
     * The selected value is mapped back through the constant name, so "25" becomes r25 and then
     * 25. A value other than 10, 25 or 50 makes valueOf throw IllegalArgumentException.
     */
    public void doNumeroRegistrosChanged(ValueChangeEvent e) {
        this.setPaginaAtual(1);
        String valorSelecionado = e.getNewValue().toString();
        this.setRegistrosPagina(RegistrosPorPagina.valueOf("r" + valorSelecionado).getValor());
    }


    public void setPaginaAtual(Integer pag) {
        this.paginaAtual = pag;
    }


    public Integer getPaginaAtual() {
        return this.paginaAtual;
    }


    public List<SelectItem> getCboRegistrosPagina() {
        List<SelectItem> lista = new ArrayList<SelectItem>(6);
        for (RegistrosPorPagina rpp : RegistrosPorPagina.values()) {
            lista.add(new SelectItem(rpp.getValor()));
        }
        return lista;
    }


    public abstract int getTotalRegistros();


    public String getScrollerInfo() {
        // Page 3 of size 10 with 25 records gives 21 and min(30, 25) = 25, shown as "21 - 25 de
        // 25". With no records regFinal is 0 and the caption is empty.
        int regInicial = ((this.paginaAtual - 1) * this.registrosPagina) + 1;
        int regFinal = Math.min(regInicial + this.registrosPagina - 1, this.getTotalRegistros());
        String retorno = "";
        if (regFinal != 0) {
            retorno = regInicial + " - " + regFinal + " de " + this.getTotalRegistros();
        }
        return retorno;
    }


    public void limpar(ActionEvent e) {
        this.limpar();
        this.setPaginaAtual(1);
    }


    public abstract void limpar();


    public abstract void refazerPesquisa();

}
