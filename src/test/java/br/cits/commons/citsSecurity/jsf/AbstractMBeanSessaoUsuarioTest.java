/*
 * Drives AbstractMBeanSessaoUsuario with mocked servlet objects and a mocked SegurancaFacade for a
 * logged-in ana whose password lasts 30 days. Each test sets when the password last changed, then
 * checks the expiry modals, the days left, roles, logout and the error path when the user cannot
 * be loaded.
 */
package br.cits.commons.citsSecurity.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.cits.commons.citsSecurity.business.entity.Usuario;
import br.cits.commons.citsSecurity.business.facade.SegurancaFacade;
import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;
import br.cits.commons.teste.Faces;

import java.security.Principal;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

public class AbstractMBeanSessaoUsuarioTest {

	enum Role { ADMIN }

	/** O bean de sessão da aplicação: entrega a fachada. */
	static class SessaoUsuario extends AbstractMBeanSessaoUsuario {
		/**
		 * Fills the inherited segurancaFacade field directly.
		 */
		SessaoUsuario(SegurancaFacade facade) {
			this.segurancaFacade = facade;
		}
	}

	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000.
	 */
	private static final long DIA = 86400000L;

	private HttpServletRequest request = mock(HttpServletRequest.class);
	private HttpServletResponse response = mock(HttpServletResponse.class);
	private HttpSession session = mock(HttpSession.class);
	private SegurancaFacade facade = mock(SegurancaFacade.class);
	/**
	 * No change date is set here, so a test that never calls senhaAlteradaHa sees a password that
	 * was never changed.
	 */
	private Usuario usuario = new Usuario("ana", "Ana", null);
	private SessaoUsuario sessao = new SessaoUsuario(facade);

	@Before
	public void logado() throws BusinessException {
		Faces.novo(request, response);
		Principal principal = mock(Principal.class);
		when(principal.getName()).thenReturn("ana");
		when(request.getUserPrincipal()).thenReturn(principal);
		when(request.getSession()).thenReturn(session);
		when(facade.getUsuarioByLogin("ana")).thenReturn(usuario);
		// With a 30-day limit, a change 40 days ago leaves -10 days and one 25 days ago leaves 5.
		when(facade.getPrazoAlteracaoSenha(usuario)).thenReturn(30);
	}

	private void senhaAlteradaHa(long dias) {
		usuario.setDataUltimaAlteracaoPassword(new Date(System.currentTimeMillis() - dias * DIA));
	}

	@Test
	public void senhaVencidaMostraOModalDeExpirada() {
		senhaAlteradaHa(40);
		assertTrue(sessao.isShowModalSenhaExpirada());
		assertFalse(sessao.isShowModalPorExpirar());
		assertTrue(sessao.isSenhaExpirada());
		assertSame(usuario, sessao.getPrincipal());
		assertEquals(-10, sessao.getDiasParaExpirar());
		// Clearing the alert must hide the modal that was shown just above.
		sessao.setDadoAlerta(null);
		assertFalse(sessao.isShowModalSenhaExpirada());
	}

	@Test
	public void senhaNuncaAlteradaOuObrigatoriaEstaVencida() {
		// No change date yet, so the password counts as expired.
		assertTrue(sessao.isShowModalSenhaExpirada());
		SessaoUsuario outra = new SessaoUsuario(facade);
		senhaAlteradaHa(1);
		// A change one day ago is well inside the 30 days, so only this flag can make the expired
		// modal appear.
		usuario.setObrigatorioAlterarSenha(true);
		assertTrue(outra.isShowModalSenhaExpirada());
		assertTrue(outra.getObrigatorioAlterarSenha());
	}

	@Test
	public void senhaPorExpirarMostraOOutroModal() {
		senhaAlteradaHa(25);
		assertTrue(sessao.isShowModalPorExpirar());
		assertFalse(sessao.isShowModalSenhaExpirada());
		assertEquals(5, sessao.getDiasParaExpirar());
		sessao.setDadoAlerta(null);
		assertFalse(sessao.isShowModalPorExpirar());
	}

	@Test
	public void rolesVemDaRequisicao() {
		senhaAlteradaHa(1);
		when(request.isUserInRole("ADMIN")).thenReturn(true);
		// The request stub answers only "ADMIN", so this passes only if the enum constant's name
		// is what reaches isUserInRole.
		assertTrue(sessao.isUserInRole(Role.ADMIN));
		assertFalse(sessao.isShowModalPorExpirar());
		assertEquals("Logout", sessao.doLogout());
		verify(session).invalidate();
	}

	@Test
	public void usuarioForaDoBancoSaiComErro500() throws Exception {
		// Loading the principal now fails with a business error; the bean must return null,
		// invalidate the session and answer 500.
		when(facade.getUsuarioByLogin("ana")).thenThrow(new BusinessException(CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO));
		assertNull(sessao.getPrincipal());
		verify(session).invalidate();
		verify(response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	}

	@Test
	public void semPrincipalNadaMuda() {
		// Without a principal every getter falls back to null, false or 0.
		when(request.getUserPrincipal()).thenReturn(null);
		assertNull(sessao.getPrincipal());
		assertFalse(sessao.isShowModalSenhaExpirada());
		assertFalse(sessao.isShowModalPorExpirar());
		assertEquals(0, sessao.getDiasParaExpirar());
		assertFalse(sessao.getObrigatorioAlterarSenha());
	}
}
