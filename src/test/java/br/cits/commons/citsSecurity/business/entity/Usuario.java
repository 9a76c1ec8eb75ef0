/*
 * Concrete test entity over BasicUsuario, with its own sequence and a profile list kept only in
 * memory.
 */
package br.cits.commons.citsSecurity.business.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

/**
 * Entidade de usuário de teste: a parte que a aplicação faz.
 */
@Entity
@SequenceGenerator(name = "SEQ_USUARIO", sequenceName = "SEQ_USUARIO")
public class Usuario extends BasicUsuario {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the list is never written to the table.
	 */
	@Transient
	private List<CITSPerfil> perfils;

	public Usuario() {
	}

	public Usuario(String login, String nome, String email) {
		setLogin(login);
		setNome(nome);
		// A fixed password lets tests build users without supplying one.
		setPassword("x");
		setEmail(email);
	}

	public List<CITSPerfil> getPerfils() {
		return perfils;
	}

	public void setPerfils(List<CITSPerfil> perfis) {
		this.perfils = perfis;
	}
}
