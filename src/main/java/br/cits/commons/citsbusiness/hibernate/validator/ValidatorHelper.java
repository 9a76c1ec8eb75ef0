package br.cits.commons.citsbusiness.hibernate.validator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.hibernate.annotations.common.reflection.XClass;
import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper para as implementacoes de entidades que utilizem o framework de validacao. Esse helper
 * pode ser configurado para listar o nome das propriedades que esta sendo validadas atravez das labels.
 * Para utilizar essa funcao e necessario que a label tenha o mesmo nome da anotacao {@link Label}.
 *
 */
public class ValidatorHelper {

    /**
     * Mensagens de avisos da classe
     */
    private final static String WARN_RESOURCE_BUNDLE =
        "ResourceBundle null. Desta maneira a propriedade não poderá ser lida";

    private static final Logger logger = LoggerFactory.getLogger(ValidatorHelper.class);

    /**
     * Valida a classe, verificando todos os campos com os parâmetros presentes para a anotação
     * @param objeto Classe a qual se deseja validar o formulário
     * @return List<String> Lista de Strings com as mensagens de erro preenchidas
     */
    public static List<String> valida(Object objeto) {
        // Without a properties bundle, an error on a field carrying a Label is added to the list
        // as null.
        return valida(objeto, null, null);
    }

    /**
     * Valida a classe, verificando todos os campos com os parâmetros presentes para a anotação
     * @param objeto Classe a qual se deseja validar o formulário
     * @param property ResourceBundle com as propriedades.
     * @return List<String> Lista de Strings com as mensagens de erro preenchidas
     */
    public static List<String> valida(Object objeto, ResourceBundle property) {
        return valida(objeto, null, property);
    }

    /**
     * Valida a classe, verificando todos os campos com os parâmetros presentes para a anotação
     * @param objeto Classe a qual se deseja validar o formulário
     * @param validator ResourceBundle com as mensagens de validação
     * @param property ResourceBundle com as propriedades.
     * @return List<String> Lista de Strings com as mensagens de erro preenchidas
     */
	public static List<String> valida(Object objeto,
			ResourceBundle validator, ResourceBundle property) {
		// A null object gives an empty list, not an error.
		if (objeto == null) {
			return new ArrayList<String>();
		}

		// A new interpolator and validator cache are built on every call; nothing is shared
		// between calls.
		PropertyMessageInterpolator interpolator = new PropertyMessageInterpolator(
				property);
		HashMap<XClass, ClassValidator> hashMap = new HashMap<XClass, ClassValidator>();

		// cria o objeto e a valida baseado no classValidator e na classe.
		ClassValidator classValidator = new ClassValidator(objeto.getClass(),
				validator, interpolator, hashMap, null);
		InvalidValue[] invalidValues = classValidator.getInvalidValues(objeto);

		// cria a lista que ira conter as mensagens de erro.
		List<String> errorMessages = new ArrayList<String>(invalidValues.length);
		for (int i = 0; i < invalidValues.length; i++) {
			InvalidValue invalidValue = invalidValues[i];
			errorMessages.add(formataErro(invalidValue, property));
		}
		logger.info("validando: {}", objeto);
		return errorMessages;
	}
    /**
	 * Formata a saida da validacao da entidade para que seja possivel a leitura.
	 * 
	 * @param invalidValue
	 *            Instancia de {@link InvalidValue} com o resultado do erro da
	 *            entidade
	 * @param property
	 *            {@link ResourceBundle} contendo as propriedades.
	 * @return {@link String} contendo a mensagem formatada.
	 */
    private static String formataErro(InvalidValue invalidValue,
			ResourceBundle property) {
		// Class-level constraints such as DataInicioFim have no property name, so their
		// interpolated message is returned as is.
		if (invalidValue.getPropertyName() == null) {
			return invalidValue.getMessage();
		}
		// Label value when the field has one; otherwise the property path names the field.
		String labelMessage = procuraPropriedade(invalidValue);
		if (labelMessage != null) {

			// realiza a substituicao de propriedade
			if (property == null) {
				logger.warn(WARN_RESOURCE_BUNDLE);
				return null;
			} else {
				// An empty Label value is treated as a configuration error.
				if (labelMessage.equals("")) {
					String erro = new StringBuilder("propriedade ").append(
							labelMessage).append(" não encontrada").toString();
					logger.error(erro);
					throw new IllegalArgumentException(erro);
				}
				// Throws MissingResourceException if the key is absent from the bundle.
				labelMessage = property.getString(labelMessage);
			}
		} else {
			labelMessage = invalidValue.getPropertyPath();
		}

		// Altera o campo entidade para o campo propriedade
		String message = invalidValue.getMessage();
		// {propriedade} becomes {0} so MessageFormat inserts the label, e.g. "{propriedade} is
		// required" with label "Name" gives "Name is required". Without the token the label is
		// prefixed with a space.
		if (message.contains("{propriedade}")) {
			message = message.replaceAll("\\{propriedade\\}", "\\{0\\}");
			MessageFormat formatter = new MessageFormat(message);
			message = formatter.format(new String[] { labelMessage });
		} else {
			message = new StringBuilder(String.valueOf(labelMessage)).append(" ").append(
					message).toString();
		}
		return message;
	}

    /**
     * Valida apenas as propriedades que foram solicitadas no parâmetro. Todas as propriedades algum tipo de validação,
     * mas exige que já tenha sido carregada.
     * @param objeto Classe a qual se deseja validar o formulário
     * @param propriedades Lista de String com os nomes das propriedades que se deseja validar
     * @param validator ResourceBundle contendo as mensagens de validação da aplicação
     * @param property ResourceBundle contendo propriedades da aplicação
     * @return Lista de strings com os resultados da validação
     */
    public static List<String> valida(
    		Object objeto,
    		String[] propriedades,
    		ResourceBundle validator,
    		ResourceBundle property) {

        // propriedades must not be null here; an empty array yields an empty list.
        if (objeto == null) {
            return new ArrayList<String>();
        }

        // cria o objeto e a valida baseado no classValidator e na classe.
        ClassValidator classValidator = criaClassValidator(objeto, validator, property);

        // cria a lista que ira conter as mensagens de erro.
        List<String> errorMessages = new ArrayList<String>();
        for (String propriedade : propriedades) {
            // Only constraints on the named property are checked, so class-level ones such as
            // DataInicioFim do not run here.
            final InvalidValue[] invalidValues = classValidator.getInvalidValues(objeto, propriedade);
            for (int i = 0; i < invalidValues.length; i++) {
                final InvalidValue invalidValue = invalidValues[i];
                errorMessages.add(formataErro(invalidValue, property));
            }
        }
        logger.info("validando: {}", objeto);
        return errorMessages;
    }

    /**
     * Cria um novo validador
     * @param objeto
     *             objeto que será validado
     * @param validator
     *             ResourceBundle com as mensagens de validação
     * @param property
     *             ResourceBundle com as propriedades
     * @return Um validador para a classe informada
     */
    private static ClassValidator criaClassValidator(
            Object objeto, ResourceBundle validator, ResourceBundle property) {
        PropertyMessageInterpolator interpolator = new PropertyMessageInterpolator(property);
        HashMap<XClass, ClassValidator> hashMap = new HashMap<XClass, ClassValidator>();
        return (new ClassValidator(objeto.getClass(), validator, interpolator, hashMap, null));
    }

    /**
     * No message bundle is passed, so ClassValidator uses its default messages.
     */
    public static List<String> validaPropriedades(
            Object object,
            String[] propriedades,
            ResourceBundle property) {

        return valida(object
                , propriedades, null
                , property);
    }


    /**
     * Procura a anotacao no objeto se houver
     *
     * @param invalidValue
     *            Classe de validacao
     * @return mensagem contendo a propriedade procurada
     */
    private static String procuraPropriedade(InvalidValue invalidValue) {
        String valorAnotacao = null;
        try {

            Field propriedade = null;
            try{
                // getDeclaredField sees any field of the bean's own class; the superclasses are
                // then searched the same way, so private fields of a mapped superclass count too.
                propriedade = invalidValue.getBean().getClass().getDeclaredField(invalidValue.getPropertyName());
            }catch (NoSuchFieldException exc1){
                logger.info("não encontrou na classe. procurando em alguma classe acima na hierarquia." );
                for (Class<?> classe = invalidValue.getBean().getClass().getSuperclass(); propriedade == null && classe != null; classe = classe.getSuperclass()) {
                    try{
                        propriedade = classe.getDeclaredField(invalidValue.getPropertyName());
                    }catch (NoSuchFieldException exc2){
                        logger.info("não encontrou na super-classe. retornando null." );
                    }
                }
            }

            if(propriedade != null) {
                Annotation[] annotations = propriedade.getDeclaredAnnotations();
                // Label is not repeatable, so at most one matches; a field without it leaves the
                // result null.
                for (Annotation annotation : annotations) {
                    if (annotation instanceof Label) {
                        Label myAnnotation = (Label) annotation;
                        valorAnotacao = myAnnotation.value();
                    }
                }
            }
        } catch (SecurityException e) {
            logger.error("erro: SecurityException \n ", e);
            return valorAnotacao;
        }
        return valorAnotacao;
    }
}
