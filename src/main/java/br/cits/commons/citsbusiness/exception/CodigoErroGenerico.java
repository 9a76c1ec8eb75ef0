/*
 * Lists generic error codes, each tied to a fixed message bundle key that getIdBundle returns for
 * message lookup.
 */
package br.cits.commons.citsbusiness.exception;

public enum CodigoErroGenerico
        implements CodigoErro {
	
    PARAMETRO_NULO("MSG_GEN_001"),
    DESCONHECIDO("MSG_GEN_002"),
    VIOLACAO_PK_UQ("MSG_GEN_003"),
    VIOLACAO_FK_EXCLUSAO("MSG_GEN_004"),
    VIOLACAO_FK_INCLUSAO("MSG_GEN_005"),
    REGISTRO_NAO_LOCALIZADO("MSG_GEN_006"),
    OPERACAO_INVALIDA("MSG_GEN_007"),
    CONCORRENCIA("MSG_GEN_008");

    /**
     * Set once by the constructor, and each constant gets its own distinct key.
     */
    private String idBundle;

    CodigoErroGenerico( String idBundle ) {

        this.idBundle = idBundle;
    }

    @Override
    public String getIdBundle( ) {

        return this.idBundle;
    }
}
