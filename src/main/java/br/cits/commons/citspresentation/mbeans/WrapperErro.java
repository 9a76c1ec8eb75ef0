/*
 * Wraps an entity with an error flag, a classe string and a list of error messages.
 * marcarComoErrado and marcarComoCerto set the flag and classe together, to "errado" or empty,
 * while setErrado changes only the flag.
 */
package br.cits.commons.citspresentation.mbeans;

import java.util.List;

public class WrapperErro<T> extends Wrapper<T> {

    // indica se uma entidade foi cadastrada com erro ou não
    private boolean errado;
    /**
     * Null until one of the marcar methods runs.
     */
    private String classe;
    private List<String> mensagensErro;

    public WrapperErro(T entidade) {
        super(entidade);
    }

    public boolean isErrado() {
        return errado;
    }

    public void setErrado(boolean errado) {
        this.errado = errado;
    }

    public void marcarComoErrado() {
        this.errado = true;
        this.classe = "errado";
    }

    public void marcarComoCerto() {
        this.errado = false;
        this.classe = "";
    }

    public String getClasse() {
        return classe;
    }

    public List<String> getMensagensErro() {
        return mensagensErro;
    }

    public void setMensagensErro(List<String> mensagensErro) {
        this.mensagensErro = mensagensErro;
    }
}
