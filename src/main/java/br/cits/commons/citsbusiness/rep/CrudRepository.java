package br.cits.commons.citsbusiness.rep;

import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.util.Identificavel;

import java.io.Serializable;
import java.util.List;

/**
 * Interface Crud para oferecer o modelo de repository CRUD
 * 
 */
public interface CrudRepository<T extends Identificavel<?>> extends Repository {

	/** Cadastra uma nova entidade */
	public T cadastrar(T entity) throws BusinessException;

	/** Altera uma entidade */
	public T alterar(T entity) throws BusinessException;

	/** Exclui uma entidade pela sua chave primária */
	public void excluirById(Serializable id) throws BusinessException;

	/** Lista todas as entidades */
	public List<T> listar();

	/** Retorna uma entidade pela chave primária */
	public T getById(Serializable primaryKey);

	/** Sincroniza os dados do contexto de persistência com o banco de dados */
	public void flush();
}
