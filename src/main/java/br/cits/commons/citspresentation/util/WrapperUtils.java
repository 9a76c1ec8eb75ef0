/*
 * Unwraps a list of Wrapper objects into a new list of their entities, keeping their order; a null
 * list gives an immutable empty list instead of null.
 */
package br.cits.commons.citspresentation.util;

import br.cits.commons.citspresentation.mbeans.Wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classe utilitária para o Wrapper
 *
 */
public class WrapperUtils {

    public static <E> List<E> getListEntidades(List<Wrapper<E>> lista) {

        if (lista == null) {
            return Collections.emptyList();            
        }

        List<E> listaEntidades = new ArrayList<E>();
        
        for (Wrapper<E> wrapper : lista) {
            listaEntidades.add(wrapper.getEntidade());
        }

        return listaEntidades;
    }
    
}
