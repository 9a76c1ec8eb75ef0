package br.cits.commons.citspresentation.messages;

/**
 * Lista de enums possíveis que retornat o caminho para a classe
 * de recurso com as mensagens
 *
 */
public interface ArquivosMensagens {

    /**
     * Retorna o caminho da classe de recursos
     * @return Caminho da classe de recursos, usado como nome base em ResourceBundle.getBundle
     */
    String getCaminhoDoArquivo();
    
}
