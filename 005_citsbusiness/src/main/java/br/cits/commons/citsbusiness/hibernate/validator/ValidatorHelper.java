package br.cits.commons.citsbusiness.hibernate.validator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.hibernate.annotations.common.reflection.XClass;
import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidatorHelper {
	
	private static final String RESOURCE_BUNDLE = "ResourceBundle null. Desta maneira a propriedade não poderá ser lida";
	private final static Logger logger = LoggerFactory.getLogger(ValidatorHelper.class);
	


	public static List<String> valida(Object objeto) {
		return valida(objeto, null, null);
	}

	public static List<String> valida(Object objeto, ResourceBundle propriedades) {
		return valida(objeto, null, propriedades);
	}
	
	/**
	 * Valida um objeto baseado nas anotações da classe.
	 * 
	 * @param resourceBundleMensagens
	 *            <code>PropertyResourceBundle</code> na qual serão colocadas mensagens do Hibernate Validator.
	 */
	public static List<String> valida(Object objeto, ResourceBundle resourceBundleMensagens, ResourceBundle resourceBundlePropriedades) {
		if (objeto == null) {
			return new ArrayList<String>();
		}

		PropertyMessageInterpolator mi = new PropertyMessageInterpolator(resourceBundleMensagens);
		Map<XClass, ClassValidator> map = new HashMap<XClass, ClassValidator>();
		ClassValidator classValidator = new ClassValidator(objeto.getClass(), resourceBundleMensagens, mi, map, null);

		InvalidValue[] invalidValues = classValidator.getInvalidValues(objeto);

		List<String> errorMessages = new ArrayList<String>(invalidValues.length);
		for (int i = 0; i < invalidValues.length; i++) {
			InvalidValue invalidValue = invalidValues[i];

			errorMessages.add(formataErro(invalidValue, resourceBundleMensagens, resourceBundlePropriedades));
		}
		logger.info("validando: {}", objeto);

		return errorMessages;
	}

	private static String formataErro(InvalidValue invalidValue, ResourceBundle resourceBundleMensagens, ResourceBundle resourceBundlePropriedades) {
		if (invalidValue.getPropertyName() == null) {
			return invalidValue.getMessage();
		}

		String preLabel = procuraPropriedade(invalidValue);
		String label;
		if (preLabel != null) {
			if (resourceBundlePropriedades != null) {
				if (preLabel.equals("")) {
					String erro = "propriedade " + preLabel + " não encontrada";
					logger.error(erro);
					throw new IllegalArgumentException(erro);
				}
				label = resourceBundlePropriedades.getString(preLabel);
			} else {
				logger.warn(RESOURCE_BUNDLE);
				return null;
			}
		} else {
			label = invalidValue.getPropertyPath();
		}

		String msg = resourceBundleMensagens.getString(invalidValue.getMessage());

		// subistitui a label se tiver {propriedade}
		if (msg.contains("{propriedade}")) {
			msg = msg.replaceAll("\\{propriedade\\}", "\\{0\\}");
			MessageFormat formatter = new MessageFormat(msg);
			msg = formatter.format(new String[] { label });
		} else {
			msg = label + " " + msg;
		}

		return msg;
	}

	/**
	 * Valida uma lista de propriedades (set) de um objeto baseado nas anotações da classe.
	 * 
	 * @param resourceBundleMensagens
	 *            <code>PropertyResourceBundle</code> na qual serão colocadas mensagens do Hibernate Validator.
	 * @param nomePropriedades
	 *            uma lista de nome de propriedades (ex: descricao)
	 */
	public static List<String> valida(Object objeto, String[] nomePropriedades, ResourceBundle resourceBundleMensagens, ResourceBundle resourceBundlePropriedades) {
		if (objeto == null) {
			return new ArrayList<String>();
		}

		ClassValidator classValidator = criaClassValidator(objeto, resourceBundleMensagens, resourceBundlePropriedades);

		List<String> errorMessages = new ArrayList<String>();

		for (String propriedade : nomePropriedades) {
			InvalidValue[] invalidValues = classValidator.getInvalidValues(objeto, propriedade);

			for (int i = 0; i < invalidValues.length; i++) {
				InvalidValue invalidValue = invalidValues[i];
				errorMessages.add(formataErro(invalidValue, resourceBundleMensagens, resourceBundlePropriedades));
			}
		}

		logger.info("validando: {}", objeto);

		return errorMessages;
	}

	private static ClassValidator criaClassValidator(Object objeto, ResourceBundle resourceBundleMensagens,
			ResourceBundle resourceBundlePropriedades) {
		PropertyMessageInterpolator mi = new PropertyMessageInterpolator(resourceBundlePropriedades);
		Map<XClass, ClassValidator> map = new HashMap<XClass, ClassValidator>();
		return new ClassValidator(objeto.getClass(), resourceBundleMensagens, mi, map, null);
	}

	/**
	 * Valida uma lista de propriedades de um objeto baseado nas anotações da classe.
	 * 
	 * @param resourceBundlePropriedades
	 *            <code>PropertyResourceBundle</code> com os rótulos das propriedades.
	 * @param nomePropriedades
	 *            nome das propriedades (ex: descricao)
	 */
	public static List<String> validaPropriedades(Object objeto, String[] nomePropriedades, ResourceBundle resourceBundlePropriedades) {
		return valida(objeto, nomePropriedades, null, resourceBundlePropriedades);
	}

	private static String procuraPropriedade(InvalidValue invalidValue) {
		String valorAnotacao = null;
		try {
			Field propriedade = null;
			try {
				propriedade = invalidValue.getBean().getClass().getDeclaredField(invalidValue.getPropertyName());

			} catch (NoSuchFieldException e) {
				logger.info("não encontrou na classe. procurando em alguma classe acima na hierarquia.");

				try {
					propriedade = invalidValue.getBean().getClass().getField(invalidValue.getPropertyName());
				} catch (NoSuchFieldException e1) {
					logger.info("não encontrou na super-classe. retornando null.");
				}
			}

			if (propriedade != null) {
				Annotation[] annotations = propriedade.getDeclaredAnnotations();

				for (Annotation ann : annotations) {
					if (ann instanceof Label) {
						Label myAnnotation = (Label) ann;
						valorAnotacao = myAnnotation.value();
					}
				}

				return valorAnotacao;
			}
		} catch (SecurityException e) {
			logger.error("erro: SecurityException \n ", e);
		}
		return valorAnotacao;
	}

}
