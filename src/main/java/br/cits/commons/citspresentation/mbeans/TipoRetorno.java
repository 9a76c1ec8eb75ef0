/*
 * After-save behaviour: rerun the search, reset the form, or keep it.
 */
package br.cits.commons.citspresentation.mbeans;

public enum TipoRetorno {
    PESQUISA, CADASTRO_NOVO, CADASTRO_MANTER
}
