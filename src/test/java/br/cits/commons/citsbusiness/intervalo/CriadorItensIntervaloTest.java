/*
 * Checks CriadorItensIntervalo building a fixed series of 24 hourly slots over one day, filling
 * each slot with the data whose hour key matches. PorHora supplies the key, the slot count, the
 * blank item and the start date of each slot. The second atualizarItens call is expected to refill
 * the same list object rather than hand out a new one.
 */
package br.cits.commons.citsbusiness.intervalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CriadorItensIntervaloTest {

	static class Medida implements DadoTemporal {
		final Date data;
		final Integer valor;

		Medida(Date data, Integer valor) {
			this.data = data;
			this.valor = valor;
		}

		public Date getData() {
			return data;
		}
	}

	/**
	 * Keys compare by hour of day only, so minutes and the date are ignored.
	 */
	static class Hora implements ChaveIntervalo {
		final int hora;

		Hora(Date data) {
			Calendar c = Calendar.getInstance();
			c.setTime(data);
			hora = c.get(Calendar.HOUR_OF_DAY);
		}

		public boolean equals(Object obj) {
			return obj instanceof Hora && ((Hora) obj).hora == hora;
		}

		public int hashCode() {
			return hora;
		}
	}

	/** A parte do chamador: 24 horas a partir da meia-noite do dia. */
	static class PorHora extends CriadorItensIntervalo<Medida> {
		ChaveIntervalo getChave(Date data) {
			return new Hora(data);
		}

		int getNumeroDeItens() {
			return 24;
		}

		Medida criaNovoItemParaIntervalo(int indice, Date data) {
			return new Medida(data, null);
		}

		/**
		 * Slot indice starts at that hour, minute zero, of the fixed test day.
		 */
		Date proximaDataIntervalo(int indice) {
			return hora(indice, 0);
		}
	}

	private static Date hora(int hora, int minuto) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, 17, hora, minuto);
		return c.getTime();
	}

	@Test
	public void montaASerieComBrancos() {
		PorHora criador = new PorHora();
		criador.atualizarItens(Arrays.asList(new Medida(hora(13, 10), 1), new Medida(hora(13, 40), 2),
				new Medida(hora(2, 5), 3)));
		List<Medida> serie = criador.getDadosNoIntervalo();
		assertEquals(24, serie.size());
		// Two measures fall in hour 13, and the later one in the input, value 2, is expected to
		// win.
		assertEquals(Integer.valueOf(2), serie.get(13).valor);
		assertEquals(Integer.valueOf(3), serie.get(2).valor);
		assertNull(serie.get(0).valor);
		assertEquals(hora(0, 0), serie.get(0).getData());

		criador.atualizarItens(Arrays.asList(new Medida(hora(5, 0), 9)));
		// The list from the first call is read again, so the refresh is expected to work in place:
		// hour 13 is blank now.
		assertEquals(24, serie.size());
		assertNull(serie.get(13).valor);
		assertEquals(Integer.valueOf(9), serie.get(5).valor);
	}
}
