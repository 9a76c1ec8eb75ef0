/*
 * Checks the HQLQuery builder on four persisted orders: optional conditions dropped for null or
 * blank values, ranges, IN lists, paging, single results, updates and a prepared, reusable mode.
 * Each append adds text in call order, and the first condition is expected to bring in the where,
 * so the base text must come first.
 */
package br.cits.commons.citsbusiness.util;

import static org.junit.Assert.assertEquals;

import br.cits.commons.citsbusiness.entidades.Banco;
import br.cits.commons.citsbusiness.entidades.Pedido;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class HQLQueryTest extends Banco {

	@Before
	public void abre() {
		em.persist(new Pedido("Ana Maria", 10));
		em.persist(new Pedido("Bruno", 20));
		em.persist(new Pedido("Carla", 30));
		em.persist(new Pedido("Mariana", 40));
		em.flush();
	}

	private HQLQuery<Pedido> pedidos() {
		HQLQuery<Pedido> hql = new HQLQuery<Pedido>(em);
		hql.append("from Pedido p");
		return hql;
	}

	@Test
	public void montaCondicoesOpcionais() {
		HQLQuery<Pedido> hql = pedidos();
		// Null and blank values add nothing. The like matches a substring and finds two clients,
		// and the range 5 to 35 keeps only the one with value 10.
		hql.appendEqual("p.cliente", null).appendEqual("p.cliente", "  ").appendLike("p.cliente", "ari")
				.appendBetween("p.valor", 5, 35).append("order by p.valor");
		List<Pedido> lista = hql.getResultList();
		assertEquals(1, lista.size());
		assertEquals("Ana Maria", lista.get(0).getCliente());
	}

	@Test
	public void mesmoCampoDuasVezesEIn() {
		HQLQuery<Pedido> hql = pedidos();
		// Two conditions on the same field both apply: above 10 and strictly below 40 leave 20 and
		// 30, the IN list keeps both, and not-equal drops 30.
		hql.appendMore("p.valor", 10).appendLess("p.valor", 40).appendIn("p.cliente", Arrays.asList("Bruno", "Carla", "Mariana"))
				.appendNotEqual("p.cliente", "Carla");
		List<Pedido> lista = hql.getResultList();
		assertEquals(1, lista.size());
		assertEquals("Bruno", lista.get(0).getCliente());
	}

	@Test
	public void zeroComoVazioEBetweenIncompleto() {
		HQLQuery<Pedido> hql = pedidos();
		// With the flag true, zero counts as empty for int and long alike, and a between with one
		// end missing is dropped, so all four rows return.
		hql.appendEqual("p.valor", 0, true).appendEqual("p.valor", 0L, true).appendBetween("p.valor", 10, null);
		assertEquals(4, hql.getResultList().size());
		hql = pedidos();
		// With the flag false, zero is a real value, and no order has it.
		hql.appendEqual("p.valor", 0, false);
		assertEquals(0, hql.getResultList().size());
	}

	@Test
	public void paginaEResultadoUnico() {
		HQLQuery<Pedido> hql = pedidos();
		hql.append("order by p.valor");
		// Skips the first row by value and returns the next two.
		List<Pedido> pagina = hql.getResultList(1, 2);
		assertEquals(2, pagina.size());
		assertEquals("Bruno", pagina.get(0).getCliente());

		hql = pedidos();
		// appendCondicao takes raw text; only value 40 matches.
		hql.appendCondicao("p.valor > 35");
		assertEquals("Mariana", hql.getSingleResult().getCliente());
	}

	@Test
	public void executaUpdate() {
		HQLQuery<Pedido> hql = new HQLQuery<Pedido>(em);
		hql.append("update Pedido p set p.cliente = :novo");
		hql.setParameter("novo", "Zeca");
		// The flag marks that no where is present yet, so the equality below opens the where after
		// the set clause.
		hql.setAdicionouWhere(false);
		hql.appendEqual("p.cliente", "Bruno");
		assertEquals(1, hql.executeUpdate());
		hql = pedidos();
		hql.appendEqual("p.cliente", "Zeca");
		assertEquals(1, hql.getResultList().size());
	}

	@Test
	public void consultaPreparadaReusada() {
		// Prepared mode: the second run returns one row, so the later and text is not part of the
		// reused query and only the new value 35 for p.valor applies.
		HQLQuery<Pedido> hql = new HQLQuery<Pedido>(em, true);
		hql.append("from Pedido p");
		hql.appendMore("p.valor", 15);
		assertEquals(3, hql.getResultList().size());
		hql.append("and p.valor < 0");
		hql.setParameter("p.valor", 35);
		assertEquals(1, hql.getResultList().size());

		// clear allows a new text to be built and prepared.
		hql.clear();
		hql.append("from Pedido p");
		assertEquals(4, hql.getResultList().size());
	}
}
