/*
 * Tests message lookup and queuing on top of a mocked FacesContext. MessageHelper is read straight
 * from the "mensagens_teste" bundle by key and locale. Messages uses the locale of the current
 * request and adds FacesMessages to the context. JSFRequestBean reads managed beans, parameters
 * and locale from the current context. Each test calls Faces.novo first, because these helpers
 * take the current context and do not receive it as an argument.
 */
package br.cits.commons.citspresentation.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.cits.commons.citspresentation.util.JSFRequestBean;
import br.cits.commons.teste.Faces;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class MessagesTest {

	enum Arquivos implements ArquivosMensagens {
		TESTE;

		/**
		 * Bundle base name resolved on the test class path, with "Olá" for Portuguese and "Hello"
		 * for English under the key "ola".
		 */
		public String getCaminhoDoArquivo() {
			return "mensagens_teste";
		}
	}

	private HttpServletRequest request = mock(HttpServletRequest.class);

	@Test
	public void mensagemPorChaveELocale() {
		assertEquals("Olá", MessageHelper.getMessage(Arquivos.TESTE, "ola", new Locale("pt", "BR")));
		assertEquals("Hello", MessageHelper.getMessage(Arquivos.TESTE, "ola", Locale.ENGLISH));
		// A missing key and a null key with a null locale are both expected to give an empty
		// string, not an exception.
		assertEquals("", MessageHelper.getMessage(Arquivos.TESTE, "nao.existe", Locale.ENGLISH));
		assertEquals("", MessageHelper.getMessage(Arquivos.TESTE, null, null));
		assertEquals("Hello", MessageHelper.getResourceBundle(Arquivos.TESTE, Locale.ENGLISH).getString("ola"));
	}

	@Test
	public void enfileiraMensagensNoLocaleDaRequisicao() {
		FacesContext contexto = Faces.novo(request, null);
		when(request.getLocale()).thenReturn(new Locale("pt"));
		Messages.adicionaMensagemDeErro(Arquivos.TESTE, "ola");
		Messages.adicionaMensagemDeInfo("campo", "pronto");
		Messages.adicionaMensagensDeErro(Arrays.asList("e1"));
		ArgumentCaptor<FacesMessage> mensagens = ArgumentCaptor.forClass(FacesMessage.class);
		// The bundle error and the plain "e1" error go to a null client id, so they are global
		// messages; the captor keeps them in call order.
		verify(contexto, times(2)).addMessage(eq((String) null), mensagens.capture());
		verify(contexto).addMessage(eq("campo"), any(FacesMessage.class));
		// Three calls are expected across the three message calls, one per call.
		verify(contexto, times(3)).renderResponse();
		List<FacesMessage> erros = mensagens.getAllValues();
		assertEquals("Olá", erros.get(0).getSummary());
		assertSame(FacesMessage.SEVERITY_ERROR, erros.get(0).getSeverity());
		assertEquals("e1", erros.get(1).getSummary());
	}

	@Test
	public void requestBean() {
		FacesContext contexto = Faces.novo(request, null);
		Application aplicacao = mock(Application.class);
		ELResolver resolver = mock(ELResolver.class);
		ELContext el = mock(ELContext.class);
		when(contexto.getApplication()).thenReturn(aplicacao);
		when(aplicacao.getELResolver()).thenReturn(resolver);
		when(contexto.getELContext()).thenReturn(el);
		// The bean name is resolved as a top-level EL name, with a null base object.
		when(resolver.getValue(el, null, "pedidoBean")).thenReturn("bean");
		when(request.getParameter("id")).thenReturn("7");
		when(request.getLocale()).thenReturn(Locale.GERMAN);
		assertEquals("bean", JSFRequestBean.getManagedBean("pedidoBean"));
		assertEquals("7", JSFRequestBean.getParameter("id"));
		assertEquals(Locale.GERMAN, JSFRequestBean.getLocale());
		// A context with no request: parameters fall back to "" and the locale to the JVM default.
		Faces.novo(null, null);
		assertEquals("", JSFRequestBean.getParameter("id"));
		assertEquals(Locale.getDefault(), JSFRequestBean.getLocale());
	}
}
