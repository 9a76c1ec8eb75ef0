/*
 * Class-level constraint naming two date properties of one bean, which DataInicioFimValidator
 * checks so that the final date is not before the initial one.
 */
package br.cits.commons.citsbusiness.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

@ValidatorClass(DataInicioFimValidator.class)
@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DataInicioFim {
	String campoDataInicial();
	String campoDataFinal();
	String message() default "{validator.data}";
	// Each label key is looked up in the property bundle and fills {0}, {1} and so on of the
	// message, in array order.
	Label[] labelPropriedades();
	boolean ignoraNull() default false;
}
