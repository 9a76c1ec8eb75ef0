package br.cits.commons.citsbusiness.util;

public class Utils {

	/**
	 * Left-pads with '0': ("42", 5) gives "00042". Null counts as empty, so (null, 3) gives "000".
	 * Longer values are returned unchanged, not truncated.
	 */
	public static String colocarZerosEsquerda(String valor,
			int tamTotalString) {

		if (valor == null)
			valor = "";

		int tamValor = valor.length();
		if (tamValor >= tamTotalString)
			return valor;

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tamTotalString - tamValor; i++)
			sb.append("0");

		sb.append(valor);
		return sb.toString();
	}

}
