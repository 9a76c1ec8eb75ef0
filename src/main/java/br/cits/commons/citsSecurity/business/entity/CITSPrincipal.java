/*
 * User contract that combines java.security.Principal with a Long identity and adds login,
 * password, email, validity dates, profiles and a forced-change flag. BasicUsuario implements all
 * of it except the profile list accessors. The last password change date has only a getter here,
 * so code that holds just this interface can read it but cannot set it.
 */
package br.cits.commons.citsSecurity.business.entity;

import br.cits.commons.citsbusiness.util.Identificavel;

import java.security.Principal;
import java.util.Date;
import java.util.List;

public interface CITSPrincipal extends Principal,Identificavel<Long>{
	
	void setId(Long id);

	Long getId();

	void setNome(String nome);

	String getNome();

	void setDataValidadeFim(Date dataValidadeFim);

	Date getDataValidadeFim();

	void setDataValidadeInicio(Date dataValidadeInicio);

	Date getDataValidadeInicio();

	void setEmail(String email);

	String getEmail();

	void setLogin(String login);

	String getLogin();

	void setPassword(String password);

	String getPassword();

	void setPerfils(List<CITSPerfil> perfis);

	List<CITSPerfil> getPerfils();
	
	void setObrigatorioAlterarSenha(boolean obrigatorioAlterarSenha);

	boolean isObrigatorioAlterarSenha();
	
	Date getDataUltimaAlteracaoPassword();
	


}
