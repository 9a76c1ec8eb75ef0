/*
 * Runs the exception-translating aspect in a small Spring context that proxies PedidoFacade by
 * class, and checks which CodigoErro each thrown failure becomes. Calls go through the bean taken
 * from the context, so the aspect sees them. codigo throws through alterar or excluir and returns
 * the code of the BusinessException that comes out. The Interceptor subclass holds a replacement
 * code that the constraint test sets and then resets, and the one static context shares it with
 * every test.
 */
package br.cits.commons.citsbusiness.exception.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import br.cits.commons.citsbusiness.entidades.Pedido;
import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErro;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;

import java.sql.SQLException;

import org.hibernate.StaleStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

public class SpringInterceptorTest {

	/** O aspecto da aplicação: só dá o handleException. */
	public static class Interceptor extends SpringInterceptor {
		/**
		 * Null by default; a test that sets it through the context bean must reset it to null
		 * afterwards, because the context lives for the whole class.
		 */
		CodigoErro substituto;

		/**
		 * A null return lets the built-in translation stand, as the constraint cases without a
		 * replacement show; a non-null value wins even over a recognized PK name.
		 */
		protected CodigoErro handleException(CodigoErro erroProcessado, String nomeConstraint,
				ConstraintViolationException ex, boolean exclusao) {
			return substituto;
		}
	}

	@Configuration
	@EnableAspectJAutoProxy(proxyTargetClass = true)
	public static class Config {
		@Bean
		public Interceptor interceptor() {
			return new Interceptor();
		}

		@Bean
		public PedidoFacade pedidoFacade() {
			return new PedidoFacade();
		}
	}

	private static AnnotationConfigApplicationContext contexto;
	private static PedidoFacade facade;

	@BeforeClass
	public static void sobe() {
		// Started once per class; the facade must come from the context and not from new, or no
		// aspect runs.
		contexto = new AnnotationConfigApplicationContext(Config.class);
		facade = contexto.getBean(PedidoFacade.class);
	}

	@AfterClass
	public static void desce() {
		contexto.close();
	}

	private static ConstraintViolationException constraint(String nome) {
		return new ConstraintViolationException("violou", new SQLException("violou"), nome);
	}

	/**
	 * The method matters because the tests expect a foreign-key violation to map to one code for
	 * excluir and to another for other calls. The translated exception's message is expected to
	 * equal the code's bundle id.
	 */
	private static CodigoErro codigo(String metodo, Throwable erro) {
		try {
			if (metodo.equals("excluir")) {
				facade.excluirPedido(erro);
			} else {
				facade.alterarPedido(erro);
			}
			fail();
			return null;
		} catch (BusinessException e) {
			assertEquals(e.getCodigo().getIdBundle(), e.getMessage());
			return e.getCodigo();
		} catch (Throwable t) {
			// Any other throwable, including the AssertionError from fail, becomes a test failure.
			throw new AssertionError(t);
		}
	}

	@Test
	public void traduzCadaFalhaEmCodigo() {
		assertEquals("ok", facade.consultar());
		BusinessException propria = new BusinessException(CodigoErroGenerico.OPERACAO_INVALIDA);
		try {
			// A BusinessException thrown by the facade is expected to pass through as the same
			// instance.
			facade.alterarPedido(propria);
			fail();
		} catch (Throwable t) {
			assertSame(propria, t);
		}
		assertSame(CodigoErroGenerico.PARAMETRO_NULO, codigo("alterar", new IllegalArgumentException()));
		assertSame(CodigoErroGenerico.PARAMETRO_NULO, codigo("alterar", new NullPointerException()));
		// The stale-state cause sits two levels down, so the translation is expected to walk the
		// cause chain.
		assertSame(CodigoErroGenerico.CONCORRENCIA,
				codigo("alterar", new RuntimeException(new IllegalStateException(new StaleStateException("x")))));
		assertSame(CodigoErroGenerico.DESCONHECIDO, codigo("alterar", new IllegalStateException()));
	}

	@Test
	public void traduzConstraintsPeloNome() {
		// Names have the form SCHEMA.NAME, and the part after the dot picks the code: PK or UQ for
		// duplicates, FK split between exclusion and inclusion, CONCORRENCIA for concurrency.
		assertSame(CodigoErroGenerico.VIOLACAO_PK_UQ, codigo("alterar", constraint("SCHEMA.PK_PEDIDO")));
		// Still recognized when wrapped in a RuntimeException.
		assertSame(CodigoErroGenerico.VIOLACAO_PK_UQ, codigo("alterar", new RuntimeException(constraint("SCHEMA.UQ_LOGIN"))));
		assertSame(CodigoErroGenerico.VIOLACAO_FK_EXCLUSAO, codigo("excluir", constraint("SCHEMA.FK_ITEM_PEDIDO")));
		assertSame(CodigoErroGenerico.VIOLACAO_FK_INCLUSAO, codigo("alterar", constraint("SCHEMA.FK_ITEM_PEDIDO")));
		assertSame(CodigoErroGenerico.CONCORRENCIA, codigo("alterar", constraint("SCHEMA.CONCORRENCIA")));
		// Without a schema prefix even a PK name is unknown, as is any other prefix such as CK.
		assertSame(CodigoErroGenerico.DESCONHECIDO, codigo("alterar", constraint("PK_SEM_ESQUEMA")));
		assertSame(CodigoErroGenerico.DESCONHECIDO, codigo("alterar", constraint("SCHEMA.CK_VALOR")));
		contexto.getBean(Interceptor.class).substituto = CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO;
		try {
			assertSame(CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO, codigo("alterar", constraint("SCHEMA.PK_PEDIDO")));
			// With a replacement set, even a null constraint name yields it.
			assertSame(CodigoErroGenerico.REGISTRO_NAO_LOCALIZADO, codigo("alterar", constraint(null)));
		} finally {
			contexto.getBean(Interceptor.class).substituto = null;
		}
	}

	@Test
	public void cadastroQueFalhaDevolveOIdOriginal() throws Throwable {
		// cadastrarPedido sets id 77 before throwing; after translation the order's id is expected
		// to be null again.
		Pedido pedido = new Pedido("Ana", 1);
		try {
			facade.cadastrarPedido(pedido, constraint("SCHEMA.UQ_PEDIDO"));
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.VIOLACAO_PK_UQ, e.getCodigo());
		}
		assertNull(pedido.getId());
		try {
			// The same restore is expected when the failing call first made a nested call through
			// the proxy.
			facade.cadastrarConsultando(pedido, facade, new IllegalStateException());
			fail();
		} catch (BusinessException e) {
			assertSame(CodigoErroGenerico.DESCONHECIDO, e.getCodigo());
		}
		assertNull(pedido.getId());
	}
}
