package br.cits.commons.teste;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Faz a parte do container JSF nos testes: um FacesContext (Mockito) com a requisição e a resposta
 * dadas, posto como o corrente.
 */
public abstract class Faces extends FacesContext {

	public static FacesContext novo(HttpServletRequest request, HttpServletResponse response) {
		FacesContext contexto = mock(FacesContext.class);
		ExternalContext externo = mock(ExternalContext.class);
		when(contexto.getExternalContext()).thenReturn(externo);
		when(externo.getRequest()).thenReturn(request);
		when(externo.getResponse()).thenReturn(response);
		setCurrentInstance(contexto);
		return contexto;
	}
}
