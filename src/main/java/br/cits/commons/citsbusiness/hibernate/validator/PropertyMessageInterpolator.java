package br.cits.commons.citsbusiness.hibernate.validator;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.hibernate.validator.MessageInterpolator;
import org.hibernate.validator.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Faz os tratamentos personalizados para customizar a {@link MessageInterpolator} do Hibernate.
 *
 */
class PropertyMessageInterpolator implements MessageInterpolator {

    /**
     * Mensagem sinalizando erro na falta do {@link ResourceBundle}.
     */
    private static final String WARN_RESOURCE_BUNDLE = "ResourceBundle de propriedades não encontrado.";
    /**
     * May be null; interpolate then returns the default text without label substitution.
     */
    private ResourceBundle property;

    private static Logger logger = LoggerFactory.getLogger(PropertyMessageInterpolator.class);

    public PropertyMessageInterpolator(ResourceBundle property) {
        this.property = property;
    }

    /* (non-Javadoc)
     * @see org.hibernate.validator.MessageInterpolator#interpolate(java.lang.String, org.hibernate.validator.Validator, org.hibernate.validator.MessageInterpolator)
     */
    public String interpolate(
            String message,
            Validator validator,
            MessageInterpolator interpolator) {
        // Default interpolation runs first, so message keys such as {validator.data} are resolved
        // before the labels fill {0}, {1}.
        // Faz a interpolacao da forma padrao
        String interpolatedMessage = interpolator.interpolate(message, validator, interpolator);

        // Verifica qual o tipo de validador e se atender as condicoes realiza as demais substituicoes
        if (validator instanceof PropertyValidator) {
            if (property == null) {
                logger.warn(WARN_RESOURCE_BUNDLE);
                return interpolatedMessage;
            } else {

                // Resgata do resourceBundle as proprieades necessarias
                final Label[] propriedades = ((PropertyValidator)validator).getPropriedades();
                // Positions follow labelPropriedades order: the first label fills {0}, the second
                // {1}.
                final String[] propriedadesString = new String[propriedades.length];
                for (int i = 0; i < propriedades.length; i++) {
                    Label propriedade = propriedades[i];
                    final String value = propriedade.value();
                    // ResourceBundle.getString throws MissingResourceException for an absent key.
                    final String valorPropriedade = property.getString(value);

                    if (valorPropriedade == null) {
                        final String erroPropriedade =
                            new StringBuilder("Propriedade ").append(value)
                                    .append(" não encontrada no ResourceBundle").toString();
                        logger.error(erroPropriedade);
                        throw new IllegalArgumentException(erroPropriedade);
                    }
                    propriedadesString[i] = valorPropriedade;
                }

                // Faz a substituicao
                MessageFormat formatter = new MessageFormat(interpolatedMessage);
                interpolatedMessage = formatter.format(propriedadesString);

                // retorna a mensagem interpolada
                return interpolatedMessage;
            }
        }
        return interpolatedMessage;
    }

}
