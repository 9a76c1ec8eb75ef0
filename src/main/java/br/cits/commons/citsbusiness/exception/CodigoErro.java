/*
 * Marks an error code that resolves to a message bundle key.
 */
package br.cits.commons.citsbusiness.exception;

public interface CodigoErro {

    public String getIdBundle( );
}
