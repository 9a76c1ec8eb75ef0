/*
 * Contract for a named profile that is a Principal with a Long identity and owns a list of
 * CITSPerfilRole links to role enum constants.
 */
package br.cits.commons.citsSecurity.business.entity;

import br.cits.commons.citsbusiness.util.Identificavel;

import java.security.Principal;
import java.util.List;

public interface CITSPerfil extends Principal, Identificavel<Long> {
	
	void setId(Long id);

	Long getId();

	void setNome(String nome);

	String getNome();

	void setPerfilRoles(List<CITSPerfilRole> perfilRoles);

	List<CITSPerfilRole> getPerfilRoles();

}
