/*
 * Base for a session-scoped JSF bean that loads the logged-in user lazily and derives
 * password-expiry state for the pages. Each getter that needs the user calls inicializarValores
 * while usuario is null; that method reads the container principal, fetches the user through
 * segurancaFacade and fills the expiry fields. A subclass must set segurancaFacade before any
 * getter runs. setDadoAlerta marks the alerts as read, which hides both password modals from then
 * on.
 */
package br.cits.commons.citsSecurity.jsf;

import br.cits.commons.citsSecurity.business.entity.CITSPrincipal;
import br.cits.commons.citsSecurity.business.facade.SegurancaFacade;

import java.io.IOException;
import java.security.Principal;
import java.util.Calendar;
import java.util.Date;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AbstractMBeanSessaoUsuario {

	private boolean senhaExpirada;
	private boolean senhaPorExpirar;
	private int diasParaExpirar;
	private CITSPrincipal usuario = null;
	private boolean senhaAlterada;
	/**
	 * Must be assigned by the subclass; inicializarValores calls it on the first getter that needs
	 * the user.
	 */
	protected SegurancaFacade segurancaFacade;
	/**
	 * Determina se o dado do alert foi lido
	 */
	private boolean dadoAlerta = false;

	public CITSPrincipal getUsuario() {
		return usuario;
	}

	/**
	 * Invalidates the HTTP session and returns the "Logout" outcome for JSF navigation.
	 */
	public String doLogout() {
		this.getSession().invalidate();
		return "Logout";
	}

	public int getDiasParaExpirar() {
		if (usuario == null) {
			inicializarValores();
		}
		return diasParaExpirar;
	}

	private ExternalContext getExternalContext() {
		return FacesContext.getCurrentInstance().getExternalContext();
	}

	public Boolean getObrigatorioAlterarSenha() {
		if (usuario == null) {
			inicializarValores();
		}
		// Answers false when no principal is logged in or the user could not be loaded.
		return usuario != null && usuario.isObrigatorioAlterarSenha();
	}

	public Principal getPrincipal() {
		if (usuario == null) {
			inicializarValores();
		}
		return usuario;
	}

	private HttpServletRequest getRequest() {
		return (HttpServletRequest) getExternalContext().getRequest();
	}

	private HttpSession getSession() {
		return getRequest().getSession();
	}

	/**
	 * Método que talvez o nome não seja tão bom devido a alguns dos atributos
	 * envolvidos serem inicializados diretamente.
	 */
	private void inicializarValores() {
		// Anonymous request: usuario stays null, so the next getter tries the lookup again.
		if (getRequest().getUserPrincipal() == null) {
			return;
		}

		try {
			usuario = segurancaFacade.getUsuarioByLogin(getRequest().getUserPrincipal().getName());
			Calendar diaTeste = Calendar.getInstance();
			// With no recorded password change, today is used as the base date, although that case
			// is already counted as expired below.
			diaTeste.setTime(usuario.getDataUltimaAlteracaoPassword() == null ? new Date() : usuario.getDataUltimaAlteracaoPassword());
			diaTeste.add(Calendar.DAY_OF_MONTH, segurancaFacade.getPrazoAlteracaoSenha(usuario));
			
			// Expired when the password was never changed, a change is forced, or base date plus
			// the period lies before now.
			this.senhaExpirada =  (usuario.getDataUltimaAlteracaoPassword() == null
					|| usuario.isObrigatorioAlterarSenha() 
					|| diaTeste.before(Calendar.getInstance()));

			long milisExpiracao = diaTeste.getTimeInMillis();
			long milisHoje = Calendar.getInstance().getTimeInMillis();

			// Example: a 30-day period with the change date at midnight 25 days ago, read at noon
			// today, gives 4.5 days, which rounds to 5.
			diasParaExpirar = Math.round((milisExpiracao - milisHoje) / (1000f * 60 * 60 * 24));

			float diasExpirar = ((milisExpiracao - milisHoje) / (1000f * 60 * 60 * 24));

			// Uses the unrounded value, so the warning window is more than 0 and at most 10 days;
			// 4.5 days in the example above falls inside it.
			this.senhaPorExpirar = diasExpirar <= 10 && diasExpirar > 0;

			this.senhaAlterada = false;

		} catch (Exception e) {

			e.printStackTrace();
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			// Se ocorrer um erro, possivelmente um usuário que possui
			// cadastro na realm do ldap, mas que não existe na base do BD
			// pode tentar acessar o sistema, só que vai ocorrer a exception
			// No caso, deve se invalidar a sessão
			this.doLogout();
			// sendError is skipped once the response is committed, because headers can no longer
			// change at that point.
			try {
				if (!((HttpServletResponse) context.getResponse()).isCommitted())
					((HttpServletResponse) context.getResponse()).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public boolean isSenhaAlterada() {
		return senhaAlterada;
	}

	public boolean isSenhaExpirada() {
		return this.senhaExpirada;
	}

	public boolean isSenhaPorExpirar() {
		return this.senhaPorExpirar;
	}
	
	public boolean isShowModalPorExpirar(){
		if (usuario == null) {
			inicializarValores();
		}
		// Shown while the password is about to expire and the alert is unread, unless it also
		// counts as expired, in which case only when the rounded day count is 0.
		if(((this.senhaPorExpirar && !dadoAlerta) 
				&& (!(this.senhaExpirada) || diasParaExpirar == 0))){
			
			return true;
		}
		
		return false;
	}

	public boolean isShowModalSenhaExpirada() {
		if (usuario == null) {
			inicializarValores();
		}
		// Stays true on every render until setDadoAlerta runs.
		if (!dadoAlerta && (this.senhaExpirada)) {
			return true;
		}
		return false;
	}

	public boolean isUserInRole(Enum<? extends Enum<?>> role) {
		if (usuario == null) {
			inicializarValores();
		}
		// The enum constant's toString is matched against the container's role names.
		return getRequest().isUserInRole(role.toString());
	}

	/**
	 * The event itself is ignored; the call only marks the alert as read.
	 */
	public void setDadoAlerta(ActionEvent e) {
		dadoAlerta = true;
	}

	public void setDiasParaExpirar(int diasParaExpirar) {
		this.diasParaExpirar = diasParaExpirar;
	}

	public void setSenhaAlterada(boolean senhaAlterada) {
		this.senhaAlterada = senhaAlterada;
	}

}
