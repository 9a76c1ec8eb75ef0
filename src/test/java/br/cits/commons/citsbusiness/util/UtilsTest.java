/*
 * Checks small helpers in Utils: zero padding, key-based equality of Identificavel objects, file
 * name and extension parsing, digest text, and blank-or-zero detection.
 */
package br.cits.commons.citsbusiness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

	@SuppressWarnings("serial")
	private static Identificavel<Long> entidade(final Long pk) {
		return new Identificavel<Long>() {
			public Long getPK() {
				return pk;
			}
		};
	}

	@Test
	public void colocaZerosAEsquerdaSemCortar() {
		assertEquals("00042", Utils.colocarZerosEsquerda("42", 5));
		assertEquals("000", Utils.colocarZerosEsquerda(null, 3));
		// Null pads to all zeros, and a longer value comes back whole rather than cut.
		assertEquals("123456", Utils.colocarZerosEsquerda("123456", 3));
	}

	@Test
	public void equalsComparaPorChave() {
		assertTrue(Utils.equals(entidade(1L), entidade(1L)));
		assertFalse(Utils.equals(entidade(1L), entidade(2L)));
		assertFalse(Utils.equals(entidade(null), entidade(2L)));
		// Two null keys count as equal, but a null entity never equals one that has a key.
		assertTrue(Utils.equals(entidade(null), entidade(null)));
		assertFalse(Utils.equals(entidade(1L), null));
		assertFalse(Utils.equals(null, entidade(1L)));
		// getPK falls back to the given default when the key is null.
		assertEquals(Long.valueOf(7), Utils.getPK(entidade(null), 7L));
	}

	@Test
	public void extraiNomeEExtensaoDoArquivo() {
		assertEquals("pdf", Utils.extractFileExtension("post_0.pdf"));
		// A leading dot alone is not an extension.
		assertNull(Utils.extractFileExtension(".bashrc"));
		assertEquals("post_0", Utils.extractFileName("/tmp/docs/post_0.pdf", false, '/'));
		assertEquals("post_0.pdf", Utils.extractFileName("/tmp/docs/post_0.pdf", true, '/'));
		// A path that ends in the separator has no name.
		assertNull(Utils.extractFileName("/tmp/docs/", true, '/'));
	}

	@Test
	public void md5EmHexadecimal() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
		assertEquals("5d41402abc4b2a76b9719d911017c592", Utils.md5("hello"));
		// Blank input gives null instead of a digest.
		assertNull(Utils.md5("  "));
	}

	@Test
	public void isBlankOrZero() {
		assertTrue(Utils.isBlankOrZero(null));
		assertTrue(Utils.isBlankOrZero(" 000 "));
		// Per this test, text that is not a number also counts as blank or zero, while a value
		// beyond long range does not.
		assertTrue(Utils.isBlankOrZero("abc"));
		assertFalse(Utils.isBlankOrZero("12"));
		assertFalse(Utils.isBlankOrZero("99999999999999999999"));
	}
}
