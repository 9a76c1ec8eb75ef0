/*
 * Wraps an EntityManager with create, update, find and delete operations that report failures as
 * BusinessException with a generic error code. Writes are flushed at once unless autoFlush was
 * turned off. Before a merge, getReferences walks the entity's collections marked RemoveOnMerge.
 * removerEntidadesNaoUsadas then deletes the stored children that the new collection no longer
 * holds. Before that it copies Id values onto new children that equal stored ones.
 */
package br.cits.commons.citsbusiness.util;

import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;

/**
 * Classe para auxiliar nas persistências
 * 
 */
public class PersistenceHelper {

	/**
	 * autoFlush is true when the one-argument constructor is used.
	 */
	EntityManager em;
	boolean autoFlush;

	public PersistenceHelper(EntityManager em) {
		this(em, true);
	}

	public PersistenceHelper(EntityManager em, boolean autoFlush) {
		this.em = em;
		this.autoFlush = autoFlush;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void getReferences(Class<?> clazz, Identificavel<?> instance,
			EntityManager em) throws BusinessException {

		// Obtém através da reflexão os campos de uma classe
		Method get;
		// Only fields declared on this class are scanned, not inherited ones. A collection
		// qualifies when it is OneToMany or ManyToMany, is marked RemoveOnMerge and has no
		// JoinTable.
		for (Field field : clazz.getDeclaredFields()) {
			if ((field.isAnnotationPresent(OneToMany.class) || field
					.isAnnotationPresent(ManyToMany.class))
					&& field.isAnnotationPresent(RemoveOnMerge.class)
					&& !field.isAnnotationPresent(JoinTable.class)) {

				try {
					// The getter is found by name, so field "itens" needs a public getItens,
					// because getMethod sees public methods only.
					get = clazz.getMethod(ReflectionHelper.getNameMethod(
							ReflectionHelper.Metodo.GET, field.getName()));

					// Obtém a coleção atual
					Collection<Identificavel<?>> actualList = (Collection<Identificavel<?>>) get
							.invoke(instance);

					// Obtém a instância já persistida
					Identificavel<?> beforeInstance = instance.getPK() == null ? null : (Identificavel) em.find(
							clazz, instance.getPK());

					// A key with no stored row means the entity being updated does not exist.
					if (beforeInstance == null && instance.getPK() != null) {
						throw new BusinessException(
								CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO);
					}

					// Faz a exclusão na coleção de entidades excluídas pela
					// relação
					if (beforeInstance != null) {
						// beforeList is read through the same getter on the instance found by key.
						Collection<Identificavel<?>> beforeList = (Collection<Identificavel<?>>) get
								.invoke(beforeInstance);
						removerEntidadesNaoUsadas(beforeList, actualList, em);
					}

					// Analisa todos os subitens
					if (actualList != null)
					for (Identificavel<?> actual : actualList) {
						// Children that the EntityManager does not manage are walked recursively
						// with their own class, so unmatched stored children are also removed at
						// deeper levels.
						if ((actual != null) && !em.contains(actual)) {
							getReferences(actual.getClass(), actual, em);
						}
					}

				} catch (Exception e) {
					// Any exception raised in the try, including the not-found error above,
					// reaches the caller as OPERACAO_INVALIDA with the original as its cause.
					throw new BusinessException(
							CodigoErroGenerico.OPERACAO_INVALIDA, e);
				}
			}
		}
	}

	public void persist(Identificavel<?> entityInstance)
			throws BusinessException {

		// A new entity must arrive without a key; one that has a key is an invalid operation.
		if (entityInstance.getPK() != null) {
			throw new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
		}

		em.persist(entityInstance);

		if (autoFlush) {
			em.flush();
		}
	}

	public void merge(Identificavel<?> entityInstance) throws BusinessException {

		// Verifica se o ID é nulo
		if (entityInstance.getPK() == null) {
			throw new BusinessException(CodigoErroGenerico.PARAMETRO_NULO);
		}

		// Verifica exclusão de objetos dependentes
		Class<?> clazzEntity = entityInstance.getClass();
		// Unmatched stored children are removed, and matching keyless children get stored keys,
		// before merge copies the state.
		getReferences(clazzEntity, entityInstance, em);

		// Faz a atualização
		em.merge(entityInstance);

		if (autoFlush) {
			em.flush();
		}
	}

	@SuppressWarnings("unchecked")
	public static void removerEntidadesNaoUsadas(
			Collection<Identificavel<?>> listaEntidadesAnteriores,
			Collection<Identificavel<?>> listaNovasEntidades, EntityManager em)
			throws BusinessException {

		// Se não houver registros na lista anterior não faz nada
		if ((listaEntidadesAnteriores == null)
				|| (listaEntidadesAnteriores.size() <= 0)) {
			// A null or empty stored list has nothing to remove.
			return;
		}

		// These values are worked out once, from the first stored element that meets a keyless new
		// element, and reused for the rest of the call.
		Class<?> clazz = null;
		boolean usarEquals = true;
		Map<Method, Method> setGet = null;
		Set<Method> keys = null;

		Method get, set;

		for (Identificavel<?> antiga : listaEntidadesAnteriores) {
			boolean existe = false;

			if (listaNovasEntidades != null) {
				for (Identificavel<?> nova : listaNovasEntidades) {

					// Se tiver ID o equals é feito por ele
					if (nova.getPK() != null) {

						// A new element that has a key matches only a stored element with an equal
						// key.
						if (antiga.getPK().equals(nova.getPK())) {
							existe = true;
							break;
						}

					} else {

						if (usarEquals) { // Verifica se já analisou o equals

							// Obtém os métodos SET e GET correspondente
							if (clazz == null) {
								clazz = antiga.getClass();

								// Each declared field with @Id adds a setter and getter pair, and
								// the setter must take the field's type.
								for (Field field : clazz.getDeclaredFields()) {
									if (field.isAnnotationPresent(Id.class)) {

										try {
											set = clazz.getMethod(
													ReflectionHelper
															.getNameMethod(
																	ReflectionHelper.Metodo.SET,
																	field.getName()),
													field.getType());
											get = clazz.getMethod(
													ReflectionHelper
															.getNameMethod(
																	ReflectionHelper.Metodo.GET,
																	field.getName()));

											// If the getter returns a type other than the field's,
											// or either accessor is missing, key copying is turned
											// off for the whole call and keyless new elements
											// never match.
											if (!field.getType().equals(
													get.getReturnType())) {
												usarEquals = false;
												break;
											}

										} catch (Exception e) {
											usarEquals = false;
											break;
										}

										if (setGet == null)
											setGet = new HashMap<Method, Method>(
													1);
										setGet.put(set, get);
									}
								}

								// Without an Id field declared on the class, equals matching is off too.
								usarEquals = usarEquals && setGet != null;
								if (usarEquals) {
									keys = setGet.keySet();
								}
							}

							// Se puder usar o metódo equals verifica e transfere
							// o ID
							if (usarEquals) {

                                // Keyless new elements are matched with the entity's equals. On a
                                // match, the stored key values are copied into the new element so
                                // that the later merge treats it as the existing row.
                                if (antiga.equals(nova)) {
                                    for (Method key : keys) {
                                        set = key;
                                        get = setGet.get(key);
                                        try {
                                            set.invoke(nova, get.invoke(antiga));
                                        } catch (Exception e) {
                                        	Logger.getLogger(clazz).error("Erro ao tentar atualizar IDs da classe: " + clazz.getName());
                                            throw new BusinessException(
                                                    CodigoErroGenerico.DESCONHECIDO,
                                                    e);
                                        }
                                    }
                                    existe = true;
                                    break;
                                }
							}
						}
					}
				}
			}

			// Se não existir é removida
			if (!existe) {
				// A stored element with no match is deleted, so with a null new list every stored
				// element is removed.
				em.remove(antiga);
			}

		}

	}

	public <T extends Identificavel<?>> T find(Class<T> clazz, Object pk)
			throws BusinessException {

		// A null key and a missing row each become a BusinessException instead of a null result.
		if (pk == null) {
			throw new BusinessException(CodigoErroGenerico.PARAMETRO_NULO);
		}

		T retorno = em.find(clazz, pk);

		if (retorno == null) {
			throw new BusinessException(
					CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO);
		}

		return retorno;
	}

	public <T extends Identificavel<?>> void remove(Class<T> clazz, Object pk)
			throws BusinessException {
		// find throws when the row is missing, so remove is never called with null.
		T object = find(clazz, pk);
		em.remove(object);
		if (autoFlush) {
			em.flush();
		}
	}

	public <T extends Identificavel<?>> List<T> listAll(Class<T> clazz) {
		// Runs the same "from class" query as GenericFacadeImpl.listar, with no paging.
		HQLQuery<T> hql = new HQLQuery<T>(em);
		hql.append("from ");
		hql.append(clazz.getName());
		return hql.getResultList();
	}

}
