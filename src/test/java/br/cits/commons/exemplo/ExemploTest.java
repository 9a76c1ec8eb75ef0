/*
 * Runs Exemplo.main with three pairs whose third login repeats the first. It captures standard
 * output and restores it in finally even if main throws. It expects the duplicate to be reported
 * as DESCONHECIDO with MSG_GEN_002, only the first two users to be listed, and the rolled-back
 * name never to appear.
 */
package br.cits.commons.exemplo;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExemploTest {

	@Test
	public void cadastraListaEMostraOErroDoLoginRepetido() {
		PrintStream saida = System.out;
		ByteArrayOutputStream texto = new ByteArrayOutputStream();
		System.setOut(new PrintStream(texto, true));
		try {
			Exemplo.main(new String[] { "ana", "Ana Maria", "bia", "Beatriz", "ana", "Ana de Novo" });
		} finally {
			System.setOut(saida);
		}
		String s = texto.toString();
		assertTrue(s, s.contains("Erro ao cadastrar ana: DESCONHECIDO MSG_GEN_002"));
		assertTrue(s, s.contains("1 ana Ana Maria\n2 bia Beatriz\n"));
		assertTrue(s, !s.contains("Ana de Novo"));
	}
}
