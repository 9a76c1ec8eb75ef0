package br.cits.commons.citspresentation.mbeans;

/**
 * Envolve uma entidade para que a tela guarde estado junto dela.
 */
public class Wrapper<T> {

    private T entidade;

    public Wrapper(T entidade) {
        this.entidade = entidade;
    }

    public T getEntidade() {
        return entidade;
    }
}
