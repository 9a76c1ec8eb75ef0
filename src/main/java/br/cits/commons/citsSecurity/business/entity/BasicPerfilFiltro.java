package br.cits.commons.citsSecurity.business.entity;

/**
 * Filtro da pesquisa de perfis; a aplicação estende esta classe com os seus campos.
 */
public class BasicPerfilFiltro {

}
