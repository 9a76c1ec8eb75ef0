package br.cits.commons.citsbusiness.exception;

/**
 * The message is the code's bundle key, so a null code throws NullPointerException here.
 */
public class BusinessException
        extends Exception {

    private static final long serialVersionUID = -716415500054371446L;
    private CodigoErro codigo;

    public BusinessException( CodigoErro codigo, Throwable tw ) {

        super( codigo.getIdBundle(), tw );
        this.codigo = codigo;
    }

    public BusinessException( CodigoErro codigo ) {

        super( codigo.getIdBundle() );
        this.codigo = codigo;
    }

    public CodigoErro getCodigo( ) {

        return this.codigo;
    }
}
