/*
 * Around advice for methods of types whose name contains Facade, which turns any failure into a
 * BusinessException that is logged and rethrown. Before proceeding, invoke snapshots the @Id
 * values of an entity argument when the method name contains incluir or cadastrar, and writes them
 * back on failure. IllegalArgumentException and NullPointerException become PARAMETRO_NULO. A
 * BusinessException or StaleStateException in the cause chain is reused or becomes CONCORRENCIA.
 * Anything else goes to tratarErro, which reads the Hibernate constraint name and lets the
 * concrete subclass override the result through handleException.
 */
package br.cits.commons.citsbusiness.exception.spring;

import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErro;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;
import br.cits.commons.citsbusiness.util.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.hibernate.PropertyValueException;
import org.hibernate.StaleStateException;
import org.hibernate.exception.ConstraintViolationException;

@Aspect
public abstract class SpringInterceptor {

	/**
	 * Pattern.matches must match the whole name, so excluirById counts as a deletion, and a
	 * foreign-key violation there maps to VIOLACAO_FK_EXCLUSAO.
	 */
	private boolean isExclusao(ProceedingJoinPoint ctx) {
		return Pattern.matches(".*remover.*|.*excluir.*", ctx.getSignature()
				.getName());
	}

	private void logarExcecao(ProceedingJoinPoint ctx, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("Erro ao executar o método [");
		sb.append(ctx.getSignature().getName());
		sb.append("]");
		Logger.getLogger(getClass()).error(sb, ex);
	}

	/**
	 * Selects join points inside any type, in any package, whose simple name contains Facade.
	 */
	@Around("within(*..*Facade*)")
	public Object invoke(ProceedingJoinPoint ctx) throws Throwable {
		BusinessException erro = null;
		// Each call keeps its own snapshot, so concurrent or nested calls do not overwrite it.
		ValoresIniciaisId valoresIniciais = new ValoresIniciaisId();

		// The snapshot is taken inside the try, so anything it throws is converted too; on success
		// the result returns here and no restore runs.
		try {
			valoresIniciais.manterIDsIniciais(ctx);
			return ctx.proceed();
		} catch (BusinessException ex) {
			erro = ex;
		} catch (IllegalArgumentException e) {
			erro = new BusinessException(CodigoErroGenerico.PARAMETRO_NULO, e);
		} catch (NullPointerException e) {
			erro = new BusinessException(CodigoErroGenerico.PARAMETRO_NULO, e);
		} catch (Exception ex) {
			// Procura na exceção e na cadeia de causas um BusinessException ou StaleStateException
			Throwable t = ex;
			while (t != null) {
				if (t instanceof BusinessException) {
					erro = (BusinessException)t;
					break;
				}
				if (t instanceof StaleStateException) {
					erro = new BusinessException(CodigoErroGenerico.CONCORRENCIA);
					break;
				}
				// Walking outward to inward, whichever of the two types appears first decides the
				// code.
				t = t.getCause();
			}
			// Nothing in the chain was recognised, so the code comes from constraint analysis of
			// the original exception.
			if (erro == null) {
				erro = new BusinessException(tratarErro(ex, isExclusao(ctx)), ex);
			}
		} catch (Throwable t) {
			// Errors and other throwables that are not Exception skip the cause-chain search.
			erro = new BusinessException(tratarErro(t, isExclusao(ctx)), t);
		}
		// Every caught failure is logged and its ids restored before the single rethrow.
		logarExcecao(ctx, erro);
		valoresIniciais.recuperarIDsIniciais();
		throw erro;
	}

	/**
	 * Returns PARAMETRO_NULO at once if a PropertyValueException comes before any
	 * ConstraintViolationException in the chain, and DESCONHECIDO if neither is present.
	 */
	private CodigoErro tratarErro(Throwable t, boolean exclusao) {
		CodigoErroGenerico erroDefault = CodigoErroGenerico.DESCONHECIDO;
		ConstraintViolationException ex = null;
		Throwable tt = t;
		while (tt != null) {
			if (tt instanceof ConstraintViolationException) {
				ex = (ConstraintViolationException) tt; 
				break;
			}
			if (tt instanceof PropertyValueException) {
				return CodigoErroGenerico.PARAMETRO_NULO;
			}
			tt = tt.getCause();
		}
		if (ex == null) {
			return erroDefault;
		}
		String nomeConstraint = null;
		// Without a constraint name the subclass is still asked, with DESCONHECIDO and a null
		// nomeConstraint. Anything it throws is swallowed, and a null answer falls back to
		// DESCONHECIDO.
		if (ex.getConstraintName() == null) {
			Logger
			.getLogger(SpringInterceptor.class)
			.info(
			"Descrição do erro não pode ser capturada, pois SQLException é null");
			CodigoErro erroRetorno = null;
			try {
				erroRetorno = handleException(erroDefault, nomeConstraint, ex, exclusao);
			} catch (Throwable e) {
			}
			if (erroRetorno == null) {
				return erroDefault;
			}
			return erroRetorno;
		}
		// Only the second dot-separated piece is used: SCHEMA.FK_PEDIDO gives FK_PEDIDO, while a
		// name with no dot is only logged and yields DESCONHECIDO.
		String nomes[] = ex.getConstraintName().split("\\.");
		if (nomes.length < 2) {
			StringBuffer erro = new StringBuffer();
			erro.append("Houve um erro de Constraint Violation Exception, ");
			erro.append("porém a mensagem de retorno não foi tratada, porque ");
			erro.append("o nome da Constraint não era esperado. Constraint: ");
			erro.append(ex.getConstraintName());
			Logger.getLogger(getClass()).info(erro.toString());
			return erroDefault;
		} 
		nomeConstraint = nomes[1];
		CodigoErro erro = null;
		// A constraint named exactly like a CodigoErroGenerico constant maps directly to it;
		// otherwise valueOf throws and erro stays null.
		try {
			erro = CodigoErroGenerico.valueOf(nomeConstraint);
		} catch (IllegalArgumentException e) {
		}
		if (erro == null) {
			// PK_ or UQ_ prefixes mean a duplicate key, FK_ depends on whether the method is a
			// deletion, and any other name is DESCONHECIDO.
			if (Pattern.matches("PK_.*|UQ_.*", nomeConstraint)) {
				erro = CodigoErroGenerico.VIOLACAO_PK_UQ;
			} else if (Pattern.matches("FK_.*", nomeConstraint)) {
				if (exclusao) {
					erro = CodigoErroGenerico.VIOLACAO_FK_EXCLUSAO;
				} else {
					erro = CodigoErroGenerico.VIOLACAO_FK_INCLUSAO;
				}
			} else {
				erro = erroDefault;
			}
		}
		CodigoErro erroRetorno = null;
		try {
			// handleException has the last word; its exceptions are ignored, and a null result
			// keeps the code chosen above.
			erroRetorno = handleException(erro, nomeConstraint, ex, exclusao);
		} catch (Throwable e) {
		}
		if (erroRetorno == null) {
			return erro;
		}
		return erroRetorno;
	}

	/**
	 * Método para tratamento de erros
	 * 
	 * @param erroProcessado
	 *            Codigo do erro ja encontrado
	 * @param nomeConstraint
	 *            Nome da constraint do banco que foi violada
	 * @param ex
	 *            Excessão com os detalhes do erro.
	 * @param exclusao True caso seja exclusão, false caso seja inclusão
	 * @return Codigo Erro a ser aplicado ou o próprio erroProcessado, não
	 *         considera se ele é nulo ou nao
	 */
	protected abstract CodigoErro handleException(
			CodigoErro erroProcessado, String nomeConstraint,
			ConstraintViolationException ex, boolean exclusao);

	/**
	 * Classe interna privada que guarda os IDs originais, sem sofrer as alterações
	 * causadas no contexto da entidade, causadas por queries realizadas.
	 */
	private class ValoresIniciaisId {

		/**
		 * One instance per intercepted call.
		 */
		private boolean recuperarIDs;
		/**
		 * The entity whose ids were read; the restore calls setters on this same object.
		 */
		private Object instance;
		/**
		 * Maps each setter to the value its getter returned before proceed.
		 */
		private Map<Method, Object> valoresIDs;

		public ValoresIniciaisId() {
			this.valoresIDs = new HashMap<Method, Object>(1);
		}

		public void manterIDsIniciais(ProceedingJoinPoint ctx) {
			// Only names containing incluir or cadastrar are tracked; otherwise recuperarIDs stays
			// false and the restore does nothing.
			this.recuperarIDs = Pattern.matches(".*incluir.*|.*cadastrar.*",
				ctx.getSignature().getName());
			if (this.recuperarIDs) {
				this.instance = null;
				this.valoresIDs.clear();
				
				Class<?> clazz;
				int nrEntitys = 0;
				for (Object arg : ctx.getArgs()) {
					// A null argument counts as Object, which carries no @Entity, so it is
					// skipped.
					clazz = arg == null ? Object.class : arg.getClass();
					if (clazz.isAnnotationPresent(Entity.class)) {
						//Se houver mais de 1 entidade, não será possível manter os IDs
						if (nrEntitys > 0) {
							return;
						}
						this.instance = arg;
						nrEntitys++;
						// Only fields declared on the argument's own class are examined; each @Id
						// field needs a public setter taking the field type and a getter returning
						// exactly that type.
						for (Field field : clazz.getDeclaredFields()) {
							if (field.isAnnotationPresent(Id.class)) {
								try {
									Method set = clazz.getMethod(ReflectionHelper.getNameMethod(ReflectionHelper.Metodo.SET,
											field.getName()), field.getType());
									Method get = clazz.getMethod(ReflectionHelper.getNameMethod(ReflectionHelper.Metodo.GET,
											field.getName()));
									if (!field.getType().equals(get.getReturnType())) {
										throw new Exception("Tipo do campo e do método get são diferentes");
									}
									valoresIDs.put(set, get.invoke(arg));
								} catch (Exception ex) {
									StringBuilder sb = new StringBuilder();
									sb.append("Não foi possível localizar ou recuperar o método ");
									sb.append(ReflectionHelper.getNameMethod(ReflectionHelper.Metodo.SET, field.getName()));
									sb.append(" da entidade ");
									sb.append(clazz.getName());
									Logger.getLogger(this.getClass()).error(sb.toString(), ex);
									// Ends the whole scan; pairs stored before this field remain
									// and are still restored.
									return;
								}
							}
						}
					}
				}
			}
		}

		public void recuperarIDsIniciais() {
			if (this.recuperarIDs) {
				for (Method set : this.valoresIDs.keySet()) {
					try {
						// Writes back the value read before proceed, undoing any id assigned while
						// the call ran; a failing setter is logged and the others still run.
						set.invoke(this.instance, this.valoresIDs.get(set));
					} catch (Exception ex) {
						Logger.getLogger(this.getClass())
								.error("Erro ao tentar reiniciar os Id da entidade", ex);
					}
				}
				// Cleared so a second restore on the same instance does nothing.
				this.recuperarIDs = false;
			}			
		}
		
	}

}
