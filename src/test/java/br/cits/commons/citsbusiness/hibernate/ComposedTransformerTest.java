/*
 * Checks ComposedTransformer on native SQL over two persisted orders. Column aliases with dots,
 * such as cliente.nome, are expected to fill nested properties of the Resumo that instanciaObjeto
 * builds for each row. The rows live in the transaction that Banco opens, and the failing case
 * checks the HibernateException that wraps a bad alias.
 */
package br.cits.commons.citsbusiness.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import br.cits.commons.citsbusiness.entidades.Banco;
import br.cits.commons.citsbusiness.entidades.Pedido;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;

public class ComposedTransformerTest extends Banco {

	public static class Cliente {
		private String nome;

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
	}

	public static class Resumo {
		private Long id;
		/**
		 * Created up front so a dotted alias can set nome on an existing Cliente, since Resumo has
		 * no setter for it.
		 */
		private Cliente cliente = new Cliente();

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Cliente getCliente() {
			return cliente;
		}
	}

	/** A parte da aplicação: cria o objeto e devolve a lista como veio. */
	static class ResumoTransformer extends ComposedTransformer {
		private static final long serialVersionUID = 1L;

		ResumoTransformer() {
			super(Resumo.class);
		}

		/**
		 * Supplies a fresh Resumo for each row; the superclass also receives the class through the
		 * constructor.
		 */
		public Object instanciaObjeto() {
			return new Resumo();
		}

		@SuppressWarnings("rawtypes")
		public List transformList(List lista) {
			return lista;
		}
	}

	@Before
	public void abre() {
		em.persist(new Pedido("Ana", 10));
		em.persist(new Pedido("Bruno", 20));
		// Flushed so the native query sees the rows inside the same transaction.
		em.flush();
	}

	private Session sessao() {
		// The JPA delegate is cast to a Hibernate Session to reach createSQLQuery, so Hibernate
		// must be the provider.
		return (Session) em.getDelegate();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void preencheObjetosAninhadosPelosAliases() {
		List<Resumo> lista = sessao().createSQLQuery(
				"select ID as \"id\", CLIENTE as \"cliente.nome\" from PEDIDO order by VALOR")
				.addScalar("id", Hibernate.LONG).addScalar("cliente.nome", Hibernate.STRING)
				.setResultTransformer(new ResumoTransformer()).list();
		assertEquals(2, lista.size());
		assertEquals("Ana", lista.get(0).getCliente().getNome());
		assertEquals("Bruno", lista.get(1).getCliente().getNome());
		// The test relies on the generated ids growing by one per insert, in the order the rows
		// were persisted.
		assertEquals(lista.get(0).getId().longValue() + 1, lista.get(1).getId().longValue());
	}

	@Test
	public void aliasSemPropriedadeFalha() {
		try {
			// Cliente has no apelido property, so filling a row is expected to fail with the
			// result class name in the message and the cause kept.
			sessao().createSQLQuery("select CLIENTE as \"cliente.apelido\" from PEDIDO")
					.setResultTransformer(new ResumoTransformer()).list();
			fail();
		} catch (HibernateException e) {
			assertEquals("Could not instantiate resultclass: " + Resumo.class.getName(), e.getMessage());
			assertNotNull(e.getCause());
		}
	}
}
