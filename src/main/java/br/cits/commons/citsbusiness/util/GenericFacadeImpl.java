/*
 * Gives facades create, update, delete, lookup and list-all operations over any entity type. Each
 * call builds a new PersistenceHelper or HQLQuery on the EntityManager that the subclass supplies
 * through getEntityManager. Because the helper is built with its one-argument constructor, every
 * write is flushed at once.
 */
package br.cits.commons.citsbusiness.util;

import br.cits.commons.citsbusiness.exception.BusinessException;

import java.util.List;

import javax.persistence.EntityManager;

public abstract class GenericFacadeImpl {

	protected abstract EntityManager getEntityManager();

	protected void excluir(Class<? extends Identificavel<?>> clazz, Object id)
			throws BusinessException {
		PersistenceHelper helper = new PersistenceHelper(getEntityManager());
		helper.remove(clazz, id);
	}

	@SuppressWarnings("unchecked")
	public <T extends Identificavel<?>> T cadastrar(T obj)
			throws BusinessException {
		PersistenceHelper helper = new PersistenceHelper(getEntityManager());
		// persist rejects an object whose key is already set, and the caller's own instance is
		// returned.
		helper.persist(obj);
		return obj;
	}

	@SuppressWarnings("unchecked")
	public <T extends Identificavel<?>> T alterar(T obj)
			throws BusinessException {
		PersistenceHelper helper = new PersistenceHelper(getEntityManager());
		// The object passed in is returned, not the managed copy that JPA merge produces.
		helper.merge(obj);
		return obj;
	}

	public <T extends Identificavel<?>> T getById(Class<T> clazz, Object id)
			throws BusinessException {
		PersistenceHelper helper = new PersistenceHelper(getEntityManager());
		return helper.find(clazz, id);
	}

	public <T extends Identificavel<?>> List<T> listar(Class<T> clazz)
			throws BusinessException {
		// Yields "from <fully qualified class name>", because HQLQuery.append puts a space before
		// each piece.
		HQLQuery<T> hql = new HQLQuery<T>(getEntityManager());
		hql.append("from ");
		hql.append(clazz.getName());
		return hql.getResultList();
	}
}
