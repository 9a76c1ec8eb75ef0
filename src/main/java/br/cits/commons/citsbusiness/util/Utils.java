/*
 * Static helpers for zero-padding strings, comparing Identificavel entities by primary key,
 * splitting file names, hex-encoding an MD5 digest and testing for blank or zero numerals. The
 * methods keep no state, and only equals builds on getPK.
 */
package br.cits.commons.citsbusiness.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class Utils {

	/**
	 * Completa o valor com zeros à esquerda até o tamanho informado.
	 */
	public static String colocarZerosEsquerda(String valor, int tamTotalString) {
		if (valor == null) {
			valor = "";
		}

		int tamValor = valor.length();

		// A value already at or beyond the target length is returned as is, never truncated; for
		// example, "123" padded to 5 yields "00123".
		if (tamValor >= tamTotalString) {
			return valor;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tamTotalString - tamValor; i++) {
			sb.append("0");
		}
		sb.append(valor);

		return sb.toString();
	}

	public static <T> T getPK(Identificavel<T> entity, T defaultValue) {
		return (entity == null || entity.getPK() == null) ? defaultValue : entity.getPK();
	}

	public static <T> boolean equals(Identificavel<T> entityA, Identificavel<T> entityB) {
		if (entityA == entityB) {
			return true;
		}
		if (entityA == null || entityB == null) {
			return false;
		}

		T pkA = Utils.getPK(entityA, null);
		T pkB = Utils.getPK(entityB, null);

		// Two distinct entities whose keys are both null count as equal.
		if (pkA == null) {
			if (pkB != null) {
				return false;
			}
		} else if (!pkA.equals(pkB)) {
			return false;
		}
		return true;
	}

	/**
	 * retorna a extensao do arquivo Ex. post_0.pdf => pdf
	 */
	public static String extractFileExtension(String fileName) {
		int dotInd = fileName.lastIndexOf('.');
		// A dot at index 0, as in ".bashrc", returns null, and a trailing dot yields an empty
		// string.
		return (dotInd > 0 && dotInd < fileName.length()) ? fileName.substring(dotInd + 1) : null;
	}

	public static String extractFileName(String fileName, boolean withExtension, char separador) {
		int barraInd = fileName.lastIndexOf(separador);
		barraInd = barraInd < 0 ? 0 : barraInd + 1;
		int pontoInd = withExtension ? -1 : fileName.lastIndexOf('.');
		// With "docs/post_0.pdf", '/' and withExtension false, the start is 5 and the dot is at
		// 11, giving "post_0". A separator as the last character makes the start equal the length,
		// so null is returned.
		if (pontoInd > -1 && pontoInd > barraInd) {
			return barraInd < fileName.length() ? fileName.substring(barraInd, pontoInd) : null;
		}
		return barraInd < fileName.length() ? fileName.substring(barraInd) : null;
	}

	public static String md5(String password) {
		if (password == null || password.trim().isEmpty()) {
			return null;
		}

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.getLogger(Utils.class).error("MD5", e);
			return null;
		}
		byte[] text = digest.digest(password.getBytes());
		char[] hexOutput = new char[text.length * 2];
		for (int i = 0; i < text.length; i++) {
			// os dois últimos dígitos hexadecimais representam o byte
			String hexString = new StringBuilder("00").append(Integer.toHexString(text[i])).toString();
			hexString.getChars(hexString.length() - 2, hexString.length(), hexOutput, i * 2);
		}

		return new String(hexOutput);
	}
	
	/**
	 * Retorna true caso o valor seja vazio, nulo, zero ou não numérico.
	 */
	public static boolean isBlankOrZero(String str) {
		if(StringUtils.isBlank(str))
		{
			return true;
		}
		str = str.trim();
		// isNumeric accepts only digits, so signed or decimal text such as "-5" falls through to
		// true, while "000" parses to zero.
		if(StringUtils.isNumeric(str)){
			BigInteger valor = new BigInteger(str);
			if (valor.signum() == 0) {
				return true;
			}
			return false;
		}
		return true;
	}


}
