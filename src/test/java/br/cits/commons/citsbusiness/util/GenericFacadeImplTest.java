/*
 * Exercises GenericFacadeImpl on the test entities with the EntityManager from Banco: full CRUD,
 * removal of items on change, and the error codes the facade raises. Two direct PersistenceHelper
 * calls cover an order without a key and the removal of an old item. Clearing em between steps
 * makes each read come from the database.
 */
package br.cits.commons.citsbusiness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import br.cits.commons.citsbusiness.entidades.Banco;
import br.cits.commons.citsbusiness.entidades.Item;
import br.cits.commons.citsbusiness.entidades.Pedido;
import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;

import java.util.Arrays;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Test;

public class GenericFacadeImplTest extends Banco {

	private GenericFacadeImpl facade;

	@Before
	public void abre() {
		// The anonymous subclass supplies the per-test EntityManager, which is why it is rebuilt
		// in each setup.
		facade = new GenericFacadeImpl() {
			protected EntityManager getEntityManager() {
				return em;
			}
		};
	}

	@Test
	public void crudPelaFachada() throws BusinessException {
		// Register is expected to fill the generated keys on the same order and its items.
		Pedido pedido = facade.cadastrar(new Pedido("Ana", 5, "caneta", "lapis"));
		assertNotNull(pedido.getPK());
		Long idCaneta = pedido.getItens().get(0).getId();
		em.clear();

		// Only a keyless caneta remains; the check below expects it to keep the stored caneta's
		// id, and Item equality goes by description.
		Pedido alterado = new Pedido("Bia", 5, "caneta");
		alterado.setId(pedido.getId());
		facade.alterar(alterado);
		em.clear();

		Pedido lido = facade.getById(Pedido.class, pedido.getId());
		assertEquals("Bia", lido.getCliente());
		assertEquals(1, lido.getItens().size());
		assertEquals(idCaneta, lido.getItens().get(0).getId());
		assertEquals(1, facade.listar(Pedido.class).size());
		assertEquals(1, facade.listar(Item.class).size());

		// Delete takes the class and the key, not the entity.
		facade.excluir(Pedido.class, pedido.getId());
		assertEquals(0, facade.listar(Pedido.class).size());
	}

	@Test
	public void colecaoNulaRemoveTodosOsItens() throws BusinessException {
		Pedido pedido = facade.cadastrar(new Pedido("Ana", 5, "caneta", "lapis"));
		em.clear();
		Pedido alterado = new Pedido("Ana", 5);
		alterado.setId(pedido.getId());
		// A null item list counts as empty, so every stored item is removed.
		alterado.setItens(null);
		facade.alterar(alterado);
		assertEquals(0, facade.listar(Item.class).size());
	}

	@Test
	public void referenciasDeEntidadeNovaOuComIdHerdado() throws BusinessException {
		// um pedido novo, sem PK, não tem estado anterior a consultar
		PersistenceHelper.getReferences(Pedido.class, new Pedido("Ana", 1, "caneta"), em);
		EntityManager falso = mock(EntityManager.class);
		// Both items are anonymous subclasses with the same description, so Item.equals holds
		// between them; the old one, which has an id, is still expected to be passed to remove on
		// the mock.
		Item antigo = new Item(null, "caneta") {};
		antigo.setId(1L);
		PersistenceHelper.removerEntidadesNaoUsadas(Arrays.<Identificavel<?>>asList(antigo),
				Arrays.<Identificavel<?>>asList(new Item(null, "caneta") {}), falso);
		verify(falso).remove(antigo);
	}

	@Test
	public void errosDaFachada() {
		try {
			// A null key is expected to be a null-parameter error, and an unknown key a not-found
			// error for both read and delete.
			facade.getById(Pedido.class, null);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.PARAMETRO_NULO, e.getCodigo());
		}
		try {
			facade.getById(Pedido.class, 12345L);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO, e.getCodigo());
		}
		try {
			facade.excluir(Pedido.class, 12345L);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO, e.getCodigo());
		}
		try {
			// Changing without a key is a null-parameter error here, where the repository calls it
			// an invalid operation; registering with a key is invalid in both.
			facade.alterar(new Pedido("Ana", 1));
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.PARAMETRO_NULO, e.getCodigo());
		}
		Pedido comChave = new Pedido("Ana", 1);
		comChave.setId(1L);
		try {
			facade.cadastrar(comChave);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.OPERACAO_INVALIDA, e.getCodigo());
		}
	}
}
