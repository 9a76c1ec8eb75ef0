/*
 * Checks the session-timeout phase listener against a mocked JSF and servlet context. The session
 * allows 60 idle seconds and the expired page is "/expirada.jsf" under context path "/app". Each
 * test sets how long ago the session was last used and calls beforePhase. It then checks whether
 * the session was invalidated and the user redirected to the page joined to the context path. A
 * final test checks that a missing or relative page setting is refused.
 */
package br.cits.commons.citspresentation.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.cits.commons.teste.Faces;

import javax.faces.context.ExternalContext;
import javax.faces.event.PhaseId;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

public class SessionTimeoutPhaseListenerTest {

	/**
	 * Created at field initialisation so the request stub in contexto can hand back this same
	 * mock, and each test can stub and verify it.
	 */
	private HttpSession session = mock(HttpSession.class);
	private ExternalContext externo;
	private SessionTimeoutPhaseListener listener = new SessionTimeoutPhaseListener();

	@Before
	public void contexto() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		// Faces.novo makes a mocked FacesContext the current one, so the listener finds this
		// ExternalContext and the test can stub its init parameters and verify its redirect.
		externo = Faces.novo(request, null).getExternalContext();
		when(externo.getRequestContextPath()).thenReturn("/app");
		when(externo.getInitParameter("paginaSessaoExpirada")).thenReturn("/expirada.jsf");
		when(session.getMaxInactiveInterval()).thenReturn(60);
	}

	private void ociosaHa(long segundos) {
		// Computed from the current clock, so the listener sees about that many seconds since the
		// last access.
		when(session.getLastAccessedTime()).thenReturn(System.currentTimeMillis() - segundos * 1000);
	}

	@Test
	public void sessaoOciosaEEncerradaAntesDoContainer() throws Exception {
		assertEquals(PhaseId.RESTORE_VIEW, listener.getPhaseId());
		// 58 of the 60 allowed seconds is still inside the container timeout, yet the listener is
		// expected to end the session already.
		ociosaHa(58);
		listener.beforePhase(null);
		verify(session).invalidate();
		verify(externo).redirect("/app/expirada.jsf");
	}

	@Test
	public void variacaoConfiguradaESessaoNova() throws Exception {
		// With a variation of 10, 45 idle seconds must keep the session and 52 must end it, so the
		// cut-off lies between those two values.
		when(externo.getInitParameter("sessionTimeoutVariation")).thenReturn("10");
		ociosaHa(45);
		listener.beforePhase(null);
		verify(session, never()).invalidate();
		ociosaHa(52);
		listener.beforePhase(null);
		verify(externo).redirect("/app/expirada.jsf");
	}

	@Test
	public void sessaoQueNuncaExpiraNaoEEncerrada() {
		// A negative maximum interval means the session never expires, so even 600 idle seconds
		// must not invalidate it.
		when(session.getMaxInactiveInterval()).thenReturn(-1);
		ociosaHa(600);
		listener.beforePhase(null);
		verify(session, never()).invalidate();
	}

	@Test
	public void paginaAusenteOuRelativaFalha() {
		// Idle time is zero, so the exception shows the page setting is checked on each call, not
		// only when a session expires.
		ociosaHa(0);
		// Consecutive stubs give null on the first loop pass and a page without a leading slash on
		// the second, and each must throw.
		when(externo.getInitParameter("paginaSessaoExpirada")).thenReturn(null, "expirada.jsf");
		for (int i = 0; i < 2; i++) {
			try {
				listener.beforePhase(null);
				fail();
			} catch (UnsupportedOperationException e) {
				// esperado
			}
		}
	}
}
