package br.cits.commons.citsbusiness.rep;

import javax.persistence.EntityManager;

/**
 * Interface base para criação de repositórios
 * 
 */
public interface Repository {

	/**
	 * Every repository operation goes through this manager, so it must be set before any call.
	 */
	public EntityManager getEntityManager();

	public void setEntityManager(EntityManager entityManager);

}
