/*
 * Checks the JSF converters for entities. EntityConverter maps keys to objects from a given list,
 * EntityIdConverter builds an instance of a named class holding only the key, and
 * EntityIdConverterTag creates that converter from a class name read through EL. The tag test
 * takes a FacesContext from the Faces helper and stubs its EL context.
 */
package br.cits.commons.citspresentation.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import br.cits.commons.citsbusiness.entidades.Pedido;
import br.cits.commons.teste.Faces;

import java.util.Arrays;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.servlet.jsp.JspException;

import org.junit.Test;

public class ConvertersTest {

	/**
	 * An order whose key and client text both come from id.
	 */
	private static Pedido pedido(long id) {
		Pedido pedido = new Pedido("cliente " + id, 1);
		pedido.setId(id);
		return pedido;
	}

	@Test
	public void entityConverterIdaEVoltaPelaLista() {
		Pedido um = pedido(1), dois = pedido(2);
		EntityConverter<Pedido> conversor = new EntityConverter<Pedido>(Arrays.asList(um, dois));
		assertEquals("2", conversor.getAsString(null, null, dois));
		assertSame(dois, conversor.getAsObject(null, null, "2"));
		// A key not in the list gives null, and a value that is not an entity, here the text null,
		// gives a null string.
		assertNull(conversor.getAsObject(null, null, "3"));
		assertNull(conversor.getAsString(null, null, "null"));
		// The single-entity constructor works like a one-element list.
		assertSame(um, new EntityConverter<Pedido>(um).getAsObject(null, null, "1"));
	}

	@Test
	public void entityIdConverterCriaProxyComAChave() {
		EntityIdConverter conversor = new EntityIdConverter();
		conversor.setClazz(Pedido.class.getName());
		Pedido proxy = (Pedido) conversor.getAsObject(null, null, "42");
		assertEquals(Long.valueOf(42), proxy.getPK());
		// Pedido declares no equals, yet the result is expected to equal another order with key 42
		// and not one with 43.
		assertTrue(proxy.equals(pedido(42)));
		assertFalse(proxy.equals(pedido(43)));
		assertEquals("42", conversor.getAsString(null, null, proxy));
		// Null converts to empty text, and empty text converts back to null.
		assertEquals("", conversor.getAsString(null, null, null));
		assertNull(conversor.getAsObject(null, null, ""));
		try {
			// Non-numeric text is expected to fail with the parse error as the cause.
			conversor.getAsObject(null, null, "quarenta");
			fail();
		} catch (ConverterException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		try {
			conversor.getAsString(null, null, "texto");
			fail();
		} catch (ConverterException e) {
			// esperado: não é Identificavel
		}
	}

	@Test
	public void tagCriaOConversorPelaClasse() throws JspException {
		// Faces.novo must return a mock, since it is stubbed with when below.
		FacesContext contexto = Faces.novo(null, null);
		ELContext el = mock(ELContext.class);
		when(contexto.getELContext()).thenReturn(el);
		ValueExpression classe = mock(ValueExpression.class);
		when(classe.getValue(el)).thenReturn(Pedido.class.getName());
		EntityIdConverterTag tag = new EntityIdConverterTag();
		tag.setClasse(classe);
		// The tag is expected to evaluate the class expression in the context's EL context and
		// copy the resulting name into the converter.
		EntityIdConverter conversor = (EntityIdConverter) tag.createConverter();
		assertEquals(Pedido.class.getName(), conversor.getClazz());
	}
}
