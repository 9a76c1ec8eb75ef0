/*
 * Tells a Retorno entry whether it applies to saving a new entity or an edited one.
 */
package br.cits.commons.citspresentation.mbeans;

public enum Operacao {
    NOVO, EDICAO
}
