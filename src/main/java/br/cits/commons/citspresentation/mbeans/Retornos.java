/*
 * Holds the Retorno entries placed on a salvar method, one per operation, read at runtime by
 * AbstractManter.
 */
package br.cits.commons.citspresentation.mbeans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retornos {

    Retorno[] retornos();

}
