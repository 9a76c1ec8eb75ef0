package br.cits.commons.citsbusiness.entidades;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;

/**
 * Base dos testes que usam o banco HSQLDB em memória (unidade de persistência "teste"): cada teste
 * roda numa transação que é desfeita no fim.
 */
public abstract class Banco {

	private static EntityManagerFactory emf;

	protected EntityManager em;

	@Before
	public void abreTransacao() {
		synchronized (Banco.class) {
			if (emf == null) {
				emf = Persistence.createEntityManagerFactory("teste");
			}
		}
		em = emf.createEntityManager();
		em.getTransaction().begin();
	}

	@After
	public void desfazTransacao() {
		em.getTransaction().rollback();
		em.close();
	}
}
