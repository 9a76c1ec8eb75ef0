package br.cits.commons.citspresentation.messages;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe helper utilizada para facilitar a obtenção das mensagens
 * do arquivo de recursos
 *
 */
public class MessageHelper {

    /**
     * Cache dos arquivos de recursos, por arquivo e linguagem
     */
    private static Map<String,ResourceBundle> propriedades = new ConcurrentHashMap<String, ResourceBundle>();
    private static Logger logger = LoggerFactory.getLogger(MessageHelper.class);

    /**
     * Recupera uma mensagem com a chave informada
     * @param arquivo Arquivos contendo as mensagens do projeto
     * @param messageKey Chave na qual se encontra a mensagem desejada
     * @param locale Localidade com a qual deseja-se carregar a mensagem
     * @return Mensagem correspondente, ou string vazia se não existir
     */
    public static String getMessage(ArquivosMensagens arquivo, String messageKey, Locale locale) {
        // The path from the enum is the base name handed to ResourceBundle.getBundle.
        return getMessage(arquivo.getCaminhoDoArquivo(), messageKey, locale);
    }

    /**
     * Retorna a mensagem com a chave e localidade informada
     * @param arquivo Classe contendo as mensagens do projeto
     * @param messageKey Chave da mensagem
     * @param locale Localidade desejada
     * @return Mensagem correspondente a chave e localidade
     */
    private static String getMessage(String arquivo, String messageKey, Locale locale) {
        String msg = "";
        // A null or empty key returns "" before any bundle is loaded. A null locale therefore goes
        // unnoticed on this path.
        if (messageKey == null || messageKey.equals("")) {
            return msg;
        }

        ResourceBundle arqPropriedade = readResourceBundle(arquivo, locale);

        //Tentar obter a mensagem, se a chave não existir, ignorar a exceção
        try {
            // A key absent from the bundle yields "", the same result as an empty key. Callers
            // cannot tell the two cases apart.
            msg = arqPropriedade.getString(messageKey);
        } catch (MissingResourceException e) {
            //ignorar. Retornará a string vazia
        }

        return msg;
    }

    /**
     * Retorna o arquivo de recursos utilizados
     * @param arquivo Classe de recursos que deseja-se obter
     * @param locale Localidade desejada
     * @return Arquivo de recursos utilizado
     */
    public static ResourceBundle getResourceBundle(ArquivosMensagens arquivo, Locale locale) {
        return readResourceBundle(arquivo.getCaminhoDoArquivo(), locale);
    }

    /**
     * Retorna o ResourceBundle correspondente ao arquivo e localidade desejada
     * @param arquivo Arquivo correspondente a uma classe de recursos
     * @param locale Localidade desejada
     * @return ResourceBundle correspondente a classe de recursos e localidade
     */
    private static ResourceBundle readResourceBundle(String arquivo, Locale locale) {
        // The cache key keeps only the language, so locales that differ only by country share one
        // entry. For example, "x.Msgs" with pt_BR gives "x.Msgs_pt", and whichever bundle is
        // cached first for that key is returned for pt_PT too. A null locale fails here.
        String key = arquivo + "_" + locale.getLanguage();

        ResourceBundle arqPropriedade = propriedades.get(key);

        if (arqPropriedade == null) {
            synchronized (propriedades) {
                arqPropriedade = propriedades.get(key);
                if (arqPropriedade == null) {

                    arqPropriedade = ResourceBundle.getBundle(arquivo, locale);

                    //Caso não tenha encontrado o arquivo para a linguagem
                    //retornar uma exceção
                    if (arqPropriedade == null) {
                        String msgErro = "Arquivo não encontrado: " + arquivo;
                        logger.error(msgErro);
                        throw new IllegalArgumentException(msgErro);
                    }

                    propriedades.put(key, arqPropriedade);
                }
            }
        }

        return arqPropriedade;
    }

}
