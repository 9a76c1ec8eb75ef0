/*
 * Adds info and error messages to the current JSF request, either as literal text or as text read
 * through MessageHelper from a message file in the request locale. Every path ends in the public
 * adicionaMensagem, which queues the message on the current FacesContext and then asks JSF to jump
 * to rendering the response. A null component id makes the message global rather than tied to one
 * component.
 */
package br.cits.commons.citspresentation.messages;

import br.cits.commons.citspresentation.util.JSFRequestBean;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class Messages {

    public static void adicionaMensagensDeErro(List<String> erros) {

        // Each string becomes its own global error message, in list order; a null list fails with
        // NullPointerException.
        for (String erro : erros) {
            adicionaMensagemDeErro(erro);
        }

    }

    public static void adicionaMensagemDeInfo(ArquivosMensagens arquivo, String messageId) {
        // A key missing from the file yields an empty string, so a message with an empty summary
        // is still added.
        String mensagemDoArquivo = MessageHelper.getMessage(arquivo, messageId, JSFRequestBean.getLocale());
        FacesMessage mensagem = new FacesMessage(FacesMessage.SEVERITY_INFO, mensagemDoArquivo, "");
        Messages.adicionaMensagem(null, mensagem);
    }

    public static void adicionaMensagemDeErro(ArquivosMensagens arquivo, String messageId) {
        String mensagemDoArquivo = MessageHelper.getMessage(arquivo, messageId, JSFRequestBean.getLocale());
        FacesMessage mensagem = new FacesMessage(FacesMessage.SEVERITY_ERROR, mensagemDoArquivo, "");
        Messages.adicionaMensagem(null, mensagem);
    }

    public static void adicionaMensagem(String idComponente, FacesMessage mensagem) {
        FacesContext.getCurrentInstance().addMessage(idComponente, mensagem);
        // renderResponse makes JSF skip to the Render Response phase once the current phase
        // completes, so adding any message also cuts the remaining lifecycle short.
        FacesContext.getCurrentInstance().renderResponse();
    }

    private static void adicionaMensagem(String idComponente, FacesMessage.Severity severity, String mensagem) {
        FacesMessage objMensagem = new FacesMessage(severity, mensagem, null);
        Messages.adicionaMensagem(idComponente, objMensagem);
    }

    public static void adicionaMensagemDeInfo(String idComponente, String mensagem) {
        adicionaMensagem(idComponente, FacesMessage.SEVERITY_INFO, mensagem);
    }

    public static void adicionaMensagemDeErro(String idComponente, String mensagem) {
        adicionaMensagem(idComponente, FacesMessage.SEVERITY_ERROR, mensagem);
    }

    public static void adicionaMensagemDeInfo(String mensagem) {
        adicionaMensagem(null, FacesMessage.SEVERITY_INFO, mensagem);
    }

    public static void adicionaMensagemDeErro(String mensagem) {
        adicionaMensagem(null, FacesMessage.SEVERITY_ERROR, mensagem);
    }

}
