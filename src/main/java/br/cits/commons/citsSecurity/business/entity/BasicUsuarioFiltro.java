package br.cits.commons.citsSecurity.business.entity;

/**
 * Filtro da pesquisa de usuários; a aplicação estende esta classe com os seus campos.
 */
public class BasicUsuarioFiltro {

}
