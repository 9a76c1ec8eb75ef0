/*
 * Checks a user's database round trip, the rejection of a repeated login, and label-based
 * validation messages.
 */
package br.cits.commons.citsSecurity.business.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.cits.commons.citsbusiness.entidades.Banco;
import br.cits.commons.citsbusiness.hibernate.validator.ValidatorHelper;

import java.util.List;
import java.util.ResourceBundle;

import javax.persistence.PersistenceException;

import org.junit.Test;

public class BasicUsuarioTest extends Banco {

	@Test
	public void gravaELeUsuario() {
		Usuario usuario = new Usuario("ana", "Ana", "ana@cits.br");
		em.persist(usuario);
		em.flush();
		// Clearing detaches the instance, so find reads the row back rather than returning the
		// cached object.
		em.clear();
		Usuario lido = em.find(Usuario.class, usuario.getPK());
		assertEquals("ana", lido.getLogin());
		assertEquals("Ana", lido.getName());
		assertEquals(usuario.getId(), lido.getPK());
	}

	@Test
	public void loginRepetidoERecusadoPeloBanco() {
		em.persist(new Usuario("bia", "Bia", null));
		em.flush();
		try {
			em.persist(new Usuario("bia", "Outra Bia", null));
			em.flush();
			// Reached only if the second flush succeeds; the error fail throws is not a
			// PersistenceException, so the catch lets it through.
			fail();
		} catch (PersistenceException e) {
			assertNotNull(e.getCause());
		}
	}

	@Test
	public void validacaoUsaOsRotulos() {
		Usuario usuario = new Usuario("", "Ana", "nao-e-email");
		List<String> erros = ValidatorHelper.valida(usuario, ResourceBundle.getBundle("propriedades"));
		assertEquals(2, erros.size());
		String texto = erros.toString();
		// A message without a {propriedade} token gets the label text resolved through the bundle,
		// plus a space, put in front of it, hence "Login ".
		assertTrue(texto, texto.contains("Login "));
		assertTrue(texto, texto.contains("E-mail "));
	}
}
