package br.cits.commons.citsbusiness.hibernate.validator;

/**
 *  Interface para os validadores personalizados que desejam realizar a
 *  substituicao dos parametros da mensagem pelas labels das propriedades.
 *
 */
public interface PropertyValidator {
	/**
	 * Labels in the order of the message's {0}, {1} placeholders.
	 */
	Label[] getPropriedades();
}
