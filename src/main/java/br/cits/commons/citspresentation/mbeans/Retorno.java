/*
 * Pairs a save operation with the return type AbstractManter.salvar applies after it; runtime
 * retention lets salvar read it by reflection.
 */
package br.cits.commons.citspresentation.mbeans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retorno {

    TipoRetorno tipoRetorno();


    Operacao operacao();

}
