/*
 * Checks ValidatorHelper against the mensagens and propriedades bundles. A class-level
 * DataInicioFim compares two date fields, field annotations add null, length and repetition
 * checks, and Label keys choose the display name put in front of each message. valida checks the
 * whole object, while validaPropriedades checks only the listed fields and, per these tests,
 * leaves the repetition message key unresolved.
 */
package br.cits.commons.citsbusiness.hibernate.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.hibernate.validator.Length;
import org.hibernate.validator.NotNull;
import org.junit.Test;

public class ValidatorHelperTest {

	/**
	 * The labels apply, in order, to the start field and the end field.
	 */
	@DataInicioFim(campoDataInicial = "inicio", campoDataFinal = "fim",
			labelPropriedades = { @Label("lblInicio"), @Label("lblFim") })
	public static class Periodo {
		Date inicio;
		Date fim;

		@NotNull(message = "é obrigatório")
		@Label("lblNome")
		String nome = "x";

		// With no Label, the placeholder is expected to become the raw field name.
		@Length(max = 3, message = "{propriedade} é longo demais")
		String codigo;

		@EntidadeRepetida
		@Label("lblItens")
		List<String> itens = Arrays.asList("a", "b");

		Periodo(Date inicio, Date fim) {
			this.inicio = inicio;
			this.fim = fim;
		}

		public Date getInicio() {
			return inicio;
		}

		public Date getFim() {
			return fim;
		}
	}

	/**
	 * With ignoraNull both dates may be missing, but a single missing date still fails.
	 */
	@DataInicioFim(campoDataInicial = "inicio", campoDataFinal = "fim", ignoraNull = true,
			labelPropriedades = { @Label("lblInicio"), @Label("lblFim") })
	public static class PeriodoOpcional {
		Date inicio;
		Date fim;

		PeriodoOpcional(Date inicio, Date fim) {
			this.inicio = inicio;
			this.fim = fim;
		}

		public Date getInicio() {
			return inicio;
		}

		public Date getFim() {
			return fim;
		}
	}

	private static final ResourceBundle MENSAGENS = ResourceBundle.getBundle("mensagens");
	private static final ResourceBundle PROPRIEDADES = ResourceBundle.getBundle("propriedades");

	private static List<String> valida(Object objeto) {
		return ValidatorHelper.valida(objeto, MENSAGENS, PROPRIEDADES);
	}

	@Test
	public void validaDatasComRotulos() {
		Date hoje = new Date();
		// One day earlier, at 86400000 milliseconds per day.
		Date ontem = new Date(hoje.getTime() - 86400000L);
		assertEquals(Arrays.asList("Início deve ser anterior a Fim"), valida(new Periodo(hoje, ontem)));
		// Equal dates pass; only a start after the end fails.
		assertTrue(valida(new Periodo(hoje, hoje)).isEmpty());
		assertTrue(valida(new Periodo(ontem, hoje)).isEmpty());
		// Without ignoraNull, missing dates give one error, not two.
		assertEquals(1, valida(new Periodo(null, null)).size());
		assertEquals(1, valida(new Periodo(null, hoje)).size());
		assertTrue(valida(new PeriodoOpcional(null, null)).isEmpty());
		assertEquals(1, valida(new PeriodoOpcional(hoje, null)).size());
	}

	@Test
	public void rotulaCamposInvalidos() {
		Periodo periodo = new Periodo(null, null);
		periodo.nome = null;
		periodo.codigo = "ABCD";
		periodo.itens = Arrays.asList("a", "a");
		// Only nome, codigo and itens are checked, so the null dates are not reported.
		List<String> erros = ValidatorHelper.validaPropriedades(periodo, new String[] { "nome", "codigo", "itens" }, PROPRIEDADES);
		assertEquals(Arrays.asList("Nome é obrigatório", "codigo é longo demais", "Itens {validator.entidadeRepetida}"), erros);
		erros = valida(periodo);
		// The full check adds the date error to the three field errors and resolves the repetition
		// message.
		assertEquals(4, erros.size());
		assertTrue(erros.contains("Itens tem itens repetidos"));
		assertEquals(Arrays.asList("Nome é obrigatório"), ValidatorHelper.validaPropriedades(periodo, new String[] { "nome" }, PROPRIEDADES));
	}

	@Test
	public void semRotulosOCampoRotuladoDaNull() {
		Periodo periodo = new Periodo(new Date(), new Date());
		periodo.nome = null;
		periodo.codigo = "ABCD";
		// With no bundles, the labelled field's message is expected to be null, while the
		// unlabelled field still reads with its own name.
		assertEquals(Arrays.asList(null, "codigo é longo demais"), ValidatorHelper.valida(periodo));
	}
}
