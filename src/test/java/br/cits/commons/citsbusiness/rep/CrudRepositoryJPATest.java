/*
 * Exercises CrudRepositoryJPA for Pedido against the in-memory database: register, read, list,
 * change with item reconciliation, delete, and the refusal of invalid calls. PedidoRepository only
 * hands over the EntityManager of the current transaction, which abre sets before each test.
 * Clearing em between steps forces reads to come from the database rather than from the
 * persistence context.
 */
package br.cits.commons.citsbusiness.rep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.cits.commons.citsbusiness.entidades.Banco;
import br.cits.commons.citsbusiness.entidades.Item;
import br.cits.commons.citsbusiness.entidades.Pedido;
import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Test;

public class CrudRepositoryJPATest extends Banco {

	/** O repositório da aplicação: só dá o EntityManager. */
	static class PedidoRepository extends CrudRepositoryJPA<Pedido> {
		private EntityManager em;

		public EntityManager getEntityManager() {
			return em;
		}

		public void setEntityManager(EntityManager em) {
			this.em = em;
		}
	}

	private PedidoRepository repositorio;

	@Before
	public void abre() {
		repositorio = new PedidoRepository();
		repositorio.setEntityManager(em);
	}

	@Test
	public void cadastraAlteraEExclui() throws BusinessException {
		// The three items cascade with the order; flush and clear make the next reads hit the
		// stored rows.
		Pedido pedido = repositorio.cadastrar(new Pedido("Ana", 10, "caneta", "lapis", "borracha"));
		repositorio.flush();
		em.clear();
		Long id = pedido.getPK();
		assertEquals("Ana", repositorio.getById(id).getCliente());
		assertEquals(1, repositorio.listar().size());
		em.clear();

		// sem "lapis" e com uma nova "caneta" sem chave
		Pedido alterado = new Pedido("Bia", 10, "caneta", "borracha");
		// The key makes this a change of the stored order; the second new item takes the stored
		// borracha's id so that it matches that row.
		alterado.setId(id);
		alterado.getItens().get(1).setId(pedido.getItens().get(2).getId());
		// alterar is expected to return a managed copy and leave the detached argument unattached.
		Pedido gerenciado = repositorio.alterar(alterado);
		assertTrue(em.contains(gerenciado));
		assertFalse(em.contains(alterado));
		repositorio.flush();
		em.clear();

		Pedido lido = repositorio.getById(id);
		assertEquals("Bia", lido.getCliente());
		assertEquals(2, lido.getItens().size());
		// The dropped item is deleted, not just unlinked, so only two item rows remain.
		assertEquals(2L, em.createQuery("select count(i) from Item i").getSingleResult());
		for (Item item : lido.getItens()) {
			assertFalse("lapis".equals(item.getDescricao()));
		}
		// a nova "caneta" recebeu a chave da antiga, então houve update e não insert
		assertEquals(pedido.getItens().get(0).getId(), alterado.getItens().get(0).getId());

		// After delete and flush, getById is expected to return null rather than throw.
		repositorio.excluirById(id);
		repositorio.flush();
		assertNull(repositorio.getById(id));
	}

	@Test
	public void recusaOperacoesInvalidas() {
		Pedido comChave = new Pedido("Ana", 1);
		comChave.setId(99L);
		try {
			// Registering with a key, changing without one and deleting a null id are each
			// expected to be refused as invalid operations.
			repositorio.cadastrar(comChave);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.OPERACAO_INVALIDA, e.getCodigo());
		}
		try {
			repositorio.alterar(new Pedido("Ana", 1));
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.OPERACAO_INVALIDA, e.getCodigo());
		}
		try {
			repositorio.excluirById(null);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.OPERACAO_INVALIDA, e.getCodigo());
		}
		// alterar de um registro que não existe: getReferences não acha a cópia gravada
		try {
			// The cause chain shows the missing stored row behind the refusal.
			repositorio.alterar(comChave);
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.OPERACAO_INVALIDA, e.getCodigo());
			assertSame(CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO, ((BusinessException) e.getCause()).getCodigo());
		}
	}
}
