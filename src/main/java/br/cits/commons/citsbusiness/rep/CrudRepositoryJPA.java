package br.cits.commons.citsbusiness.rep;

import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;
import br.cits.commons.citsbusiness.util.Identificavel;
import br.cits.commons.citsbusiness.util.PersistenceHelper;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class CrudRepositoryJPA<T extends Identificavel<?>>
		implements CrudRepository<T> {

	private Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public CrudRepositoryJPA() {
		// This only works when the concrete class directly extends CrudRepositoryJPA with a
		// concrete type, as in "class R extends CrudRepositoryJPA<Pedido>". A subclass of such a
		// class, or a raw subclass, fails with ClassCastException.
		this.entityClass = (Class<T>) (((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0]);
	}

	/**
	 * Grava a entidade no banco de dados.
	 * <p>
	 * A operação só será válida se o <code>primaryKey</code> da entidade
	 * fornecida for nula, do contrário uma <code>BusinessException</code>
	 * contendo o código de erro
	 * <code>CodigoErroGenerico.OPERACAO_INVALIDA</code> será lançada.
	 * 
	 * @param entity
	 *            entidade a ser cadastrada
	 * @return entidade persistida pela operação
	 * @throws BusinessException
	 *             caso ocorra alguma exceção não prevista
	 */
	@Override
	public T cadastrar(T entity) throws BusinessException {
		// A non-null PK marks an already stored entity, and only new ones go to persist. The same
		// instance is returned, now managed.
		if (entity.getPK() != null) {
			throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
		}
		this.getEntityManager().persist(entity);
		return entity;
	}

	/**
	 * Exclui uma entidade persistida com determinado <code>primaryKey</code> do
	 * banco de dados.
	 * <p>
	 * Exemplo de chamada:
	 * 
	 * <pre>
	 * Integer pk = new Integer(3);
	 * repositorioAlgo.excluirById(pk);
	 * </pre>
	 * <p>
	 * Entende-se que caso a chave não seja nula e a exclusão não seja realizada
	 * com sucesso, uma exceção será lançada.
	 * 
	 * @param id
	 *            identificador único do objeto.
	 * @throws BusinessException
	 *             caso ocorra alguma exceção não prevista
	 */
	@Override
	public void excluirById(Serializable id) throws BusinessException {
		if (id == null) {
			throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
		}
		// remove() requires a managed instance, so the entity is loaded by id first.
		T entity = getEntityManager().find(this.entityClass, id);
		this.getEntityManager().remove(entity);
	}

	/**
	 * Atualiza uma entidade e a retorna depois de atualizada.
	 * <p>
	 * Somente entidades que possuem a <code>primarykey</code> já atribuida
	 * podem ser atualizadas, caso contrário uma
	 * <code>BusinessException</code> contendo o código de erro
	 * <code>CodigoErroGenerico.OPERACAO_INVALIDA</code> será lançada.
	 * 
	 * @param entity
	 *            entidade a ser atualizada
	 * @return entidade atualizada
	 * @throws BusinessException
	 *             caso ocorra algum erro que resulte na não atualização da
	 *             entidade
	 */
	@Override
	public T alterar(T entity) throws BusinessException {
		if (entity.getPK() == null) {
			throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
		}

		PersistenceHelper.getReferences(this.entityClass, entity,
				this.getEntityManager());
		// merge returns the managed copy, and the argument itself stays detached. Callers must use
		// the returned value.
		return this.getEntityManager().merge(entity);
	}

	/**
	 * Retorna uma entidade, dado a sua <code>primarykey</code>. Caso a entidade
	 * não seja localizada, o método retorna <code>null</code>.
	 * 
	 * @param primaryKey
	 *            identificador único da entidade que deve ser recuperada
	 * @return entidade cuja <code>primarykey</code> foi especificada ou
	 *         <code>null</code> caso a entidade não seja encontrada
	 */
	@Override
	public T getById(Serializable primaryKey) {
		return this.getEntityManager().find(this.entityClass, primaryKey);
	}

	/**
	 * Lista todas as entidades persistidas.
	 * <p>
	 * Caso nenhuma entidade seja encontrada, o método retorna uma
	 * <code>Collection</code> sem elementos.
	 * 
	 * @return <code>Collection</code> com as entidades persistidas.
	 */
	@Override
	public List<T> listar() {

		// Builds "from Pedido" from the simple class name, so the entity name must equal that
		// name.
		StringBuilder query = new StringBuilder("from ").append(
				this.entityClass.getSimpleName());
		return this.getEntityManager().createQuery(query.toString())
				.getResultList();
	}

	/**
	 * Força o <code>flush()</code> no repositório, ou seja, força
	 * a sincronização com o banco.
	 */
	@Override
	public void flush() {
		// Pending changes are sent now, so constraint violations show up here instead of at
		// commit.
		this.getEntityManager().flush();
	}

}
