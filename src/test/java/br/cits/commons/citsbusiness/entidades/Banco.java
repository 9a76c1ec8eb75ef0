package br.cits.commons.citsbusiness.entidades;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * O banco HSQLDB em memória dos testes, com a unidade de persistência "teste".
 */
public class Banco {

	private static EntityManagerFactory emf;

	public static synchronized EntityManager novoEntityManager() {
		if (emf == null) {
			emf = Persistence.createEntityManagerFactory("teste");
		}
		return emf.createEntityManager();
	}
}
