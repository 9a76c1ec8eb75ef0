/*
 * Field- or getter-level constraint that flags a collection holding repeated elements;
 * EntidadeRepetidaValidator does the check.
 */
package br.cits.commons.citsbusiness.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

@ValidatorClass(value = EntidadeRepetidaValidator.class)
@Target(value={ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EntidadeRepetida {
    // The key in braces is resolved by the default interpolation from the validation bundle.
    String message() default "{validator.entidadeRepetida}";
}
