/*
 * The facade bean is wrapped by the Interceptor aspect, and each argument pair is saved in its own
 * EntityManager and transaction. A BusinessException rolls that pair back and prints its error
 * code and bundle id, then the loop moves on to the next pair.
 */
package br.cits.commons.exemplo;

import br.cits.commons.citsSecurity.business.entity.Usuario;
import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErro;
import br.cits.commons.citsbusiness.exception.spring.SpringInterceptor;
import br.cits.commons.citsbusiness.util.GenericFacadeImpl;
import br.cits.commons.citsbusiness.util.HQLQuery;

import java.util.Collections;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.hibernate.exception.ConstraintViolationException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Exemplo de uso da biblioteca: cadastra os usuários dados como argumentos (login e nome, aos pares)
 * pela fachada, no HSQLDB em memória, e lista os usuários gravados.
 */
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class Exemplo {

	/** O aspecto da aplicação: mantém o código de erro que a biblioteca achou. */
	public static class Interceptor extends SpringInterceptor {
		/**
		 * Returns the code the library already derived from the constraint violation, with no
		 * change for particular constraint names or deletes.
		 */
		protected CodigoErro handleException(CodigoErro erroProcessado, String nomeConstraint,
				ConstraintViolationException ex, boolean exclusao) {
			return erroProcessado;
		}
	}

	/**
	 * A single Spring bean shared by every loop pass, so main must set a fresh EntityManager
	 * before each cadastrar.
	 */
	public static class UsuarioFacade extends GenericFacadeImpl {
		private EntityManager em;

		public void setEntityManager(EntityManager em) {
			this.em = em;
		}

		protected EntityManager getEntityManager() {
			return em;
		}
	}

	/**
	 * The same "teste" persistence unit as the tests, with only its connection URL replaced by a
	 * private in-memory HSQLDB database.
	 */
	public static void main(String[] args) {
		// a unidade dos testes, num banco em memória só do exemplo
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("teste",
				Collections.singletonMap("hibernate.connection.url", "jdbc:hsqldb:mem:exemplo"));
		// proxyTargetClass makes Spring proxy by subclassing, so the bean can still be fetched by
		// the concrete UsuarioFacade type with the aspect applied.
		AnnotationConfigApplicationContext contexto = new AnnotationConfigApplicationContext(Exemplo.class, Interceptor.class,
				UsuarioFacade.class);
		UsuarioFacade facade = contexto.getBean(UsuarioFacade.class);
		// Arguments are read in pairs; an odd trailing one is ignored, so five arguments save two
		// users.
		for (int i = 0; i + 1 < args.length; i += 2) {
			EntityManager em = emf.createEntityManager();
			facade.setEntityManager(em);
			em.getTransaction().begin();
			try {
				facade.cadastrar(new Usuario(args[i], args[i + 1], null));
				em.getTransaction().commit();
			} catch (BusinessException e) {
				em.getTransaction().rollback();
				// Prints the error code name and its bundle id, the line ExemploTest searches for.
				System.out.println("Erro ao cadastrar " + args[i] + ": " + e.getCodigo() + " " + e.getCodigo().getIdBundle());
			} finally {
				em.close();
			}
		}
		EntityManager em = emf.createEntityManager();
		// Reads in a new EntityManager so only committed users are listed, ordered by id so they
		// print in the order they were saved.
		HQLQuery<Usuario> hql = new HQLQuery<Usuario>(em);
		hql.append("from Usuario u order by u.id");
		for (Usuario usuario : hql.getResultList()) {
			System.out.println(usuario.getId() + " " + usuario.getLogin() + " " + usuario.getNome());
		}
		em.close();
		// Shut down in reverse order of creation, with the factory last.
		contexto.close();
		emf.close();
	}
}
