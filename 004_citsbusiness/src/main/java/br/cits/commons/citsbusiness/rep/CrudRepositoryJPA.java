package br.cits.commons.citsbusiness.rep;

import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;
import br.cits.commons.citsbusiness.util.Identificavel;
import br.cits.commons.citsbusiness.util.PersistenceHelper;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Classe Abstrata para suportar um repositório CRUD com JPA
 * 
 */
@SuppressWarnings("unchecked")
public abstract class CrudRepositoryJPA<T extends Identificavel<?>> implements
	CrudRepository<T> {

    private Class<T> entityClass;

    /** Construtor que captura o tipo da classe em uso */
    public CrudRepositoryJPA() {
	// The type argument is read from the direct superclass of the runtime class. Only a subclass
	// that names the entity type directly works, as in extends CrudRepositoryJPA<Foo>. Anything
	// else fails this cast with ClassCastException.
	this.entityClass = (Class<T>) ((ParameterizedType) getClass()
		.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T cadastrar(T entity) throws BusinessException {
	// A PK that is already set means the entity is not new, so persisting it is refused.
	if (entity.getPK() != null) {
	    throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
	}

	this.getEntityManager().persist(entity);

	return entity;
    }

    @Override
    public void excluirById(Serializable id) throws BusinessException {

	if (id == null) {
	    throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
	}

	T entity = this.getEntityManager().find(entityClass, id);
	this.getEntityManager().remove(entity);
    }

    @Override
    public T alterar(T entity) throws BusinessException {
	// Merging needs an identity. The dependent-collection check below also loads the stored copy
	// by this PK.
	if (entity.getPK() == null) {
	    throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
	}

	// Verifica exclusão de objetos dependentes
	PersistenceHelper.getReferences(entityClass, entity,
		this.getEntityManager());

	// Faz a atualização
	this.getEntityManager().merge(entity);

	// Returns the argument, not the managed copy that merge produces, so the returned instance
	// stays detached.
	return entity;
    }

    @Override
    public T getById(Serializable primaryKey) {
	return this.getEntityManager().find(entityClass, primaryKey);
    }

    @Override
    public List<T> listar() {
	// Uses the simple class name as the entity name, unlike GenericFacadeImpl.listar, which uses
	// the fully qualified name.
	StringBuilder query = new StringBuilder("from ").append(entityClass
		.getSimpleName());

	return this.getEntityManager().createQuery(query.toString())
		.getResultList();
    }

    @Override
    public void flush() {
	this.getEntityManager().flush();
    }

}
