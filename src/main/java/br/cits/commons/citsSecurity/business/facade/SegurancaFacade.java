/*
 * Service boundary for maintaining users and profiles: create, update, fetch, delete and filtered
 * listing of each, changing a user's password, the password expiry period and the roles of a user
 * or a profile. Every operation declares BusinessException. AbstractMBeanSessaoUsuario calls
 * getUsuarioByLogin with the container principal's name and then getPrazoAlteracaoSenha to work
 * out when that user's password expires.
 */
package br.cits.commons.citsSecurity.business.facade;

import br.cits.commons.citsSecurity.business.entity.BasicPerfilFiltro;
import br.cits.commons.citsSecurity.business.entity.BasicUsuarioFiltro;
import br.cits.commons.citsSecurity.business.entity.CITSPerfil;
import br.cits.commons.citsSecurity.business.entity.CITSPrincipal;
import br.cits.commons.citsbusiness.exception.BusinessException;

import java.util.List;
import java.util.Set;

public interface SegurancaFacade {

	CITSPrincipal cadastrarUsuario(CITSPrincipal usuario) throws BusinessException;

	CITSPrincipal alterarUsuario(CITSPrincipal usuario) throws BusinessException;

	CITSPrincipal getUsuarioById(Long idUsuario) throws BusinessException;

	/**
	 * The session bean passes the container principal name here, so a user known to the login
	 * realm but absent from the database reaches its error handling through this call.
	 */
	CITSPrincipal getUsuarioByLogin(String login) throws BusinessException;

	void excluirUsuario(Long id) throws BusinessException;

	List<CITSPrincipal> listarUsuarios(BasicUsuarioFiltro filtro) throws BusinessException;

	CITSPerfil cadastrarPerfil(CITSPerfil perfil) throws BusinessException;

	CITSPerfil alterarPerfil(CITSPerfil perfil) throws BusinessException;

	CITSPerfil getPerfilById(Long idPerfil) throws BusinessException;

	void excluirPerfil(Long id) throws BusinessException;

	void alterarSenha(Long idUsuario, String senhaAtual, String senhaNova) throws BusinessException;

	List<CITSPerfil> listarPerfils(BasicPerfilFiltro filtro) throws BusinessException;

	/**
	 * Number of days after the last password change before the password counts as expired; the
	 * session bean adds it to that date.
	 */
	int getPrazoAlteracaoSenha(CITSPrincipal usuario) throws BusinessException;

	Set<? extends Enum<?>> listarRoles(CITSPrincipal usuario) throws BusinessException;
	
	Set<? extends Enum<?>> listarRoles(CITSPerfil perfil) throws BusinessException;

}
