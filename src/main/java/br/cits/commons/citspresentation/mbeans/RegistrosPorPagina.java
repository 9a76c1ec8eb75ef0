/*
 * Allowed page sizes. Each constant is named "r" plus its value, which AbstractPaginacao relies on
 * to map a selected size back to its constant.
 */
package br.cits.commons.citspresentation.mbeans;

public enum RegistrosPorPagina {

    r10((byte) 10), r25((byte) 25), r50((byte) 50);

    private Byte valor;


    RegistrosPorPagina(byte valor) {
        this.setValor(valor);
    }


    public void setValor(Byte valor) {
        this.valor = valor;
    }


    public Byte getValor() {
        return this.valor;
    }

}
