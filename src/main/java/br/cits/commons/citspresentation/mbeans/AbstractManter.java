/*
 * Base class for JSF backing beans that create or edit one entity. Subclasses provide editar,
 * excluir, inicializarObjetos and refazerPesquisa. salvar picks what happens after a save from the
 * edicao flag and a return type. That type comes from a @Retornos annotation on the runtime
 * class's salvar, or else from the novoTipoRetorno and edicaoTipoRetorno init parameters. cancelar
 * reruns the search only when itemAtualizado is set.
 */
package br.cits.commons.citspresentation.mbeans;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractManter implements Serializable {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(AbstractManter.class);

    /**
     * True when editing an existing entity, false for a new one; selects which of the two return
     * types salvar applies.
     */
    protected boolean edicao;
    /**
     * When true, cancelar refreshes the search before leaving.
     */
    protected boolean itemAtualizado;


    public abstract String editar();


    public String salvar() {
        Class<? extends AbstractManter> clazz = this.getClass();
        Method method = null;
        try {
            // getMethod on the runtime class finds a subclass override of salvar when there is
            // one, so the annotation on that override is the one read.
            method = clazz.getMethod("salvar");
        } catch (SecurityException e) {
            logger.error(e.toString());
        } catch (NoSuchMethodException e) {
            logger.error(e.toString());
        }
        Retornos retornos = method.getAnnotation(Retornos.class);
        TipoRetorno tipoRetornoNovo = null;
        TipoRetorno tipoRetornoEdicao = null;
        // obtém os tipos de retorno de edição e cadastro novo a partir da anotação no método salvar
        if (retornos != null) {
            // An entry with operacao NOVO sets the new-entity type and any other entry sets the
            // edit type; when an operation repeats, the last entry wins.
            for (Retorno retorno : retornos.retornos()) {
                if (retorno.operacao() == Operacao.NOVO) {
                    tipoRetornoNovo = retorno.tipoRetorno();
                } else {
                    tipoRetornoEdicao = retorno.tipoRetorno();
                }

            }
        }
        // é usado no caso do controlador não definir o tipo de retorno específico
        // utiliza o tipo de retorno global definido nos parâmetros da aplicação
        if ((tipoRetornoNovo == null) || (tipoRetornoEdicao == null)) {
            // Init parameter values are matched case-insensitively to cadastro_novo,
            // cadastro_manter or pesquisa; any other value, or none, leaves the type null.
            ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
            String novoInitParameter = externalContext.getInitParameter("novoTipoRetorno");
            String edicaoInitParameter = externalContext.getInitParameter("edicaoTipoRetorno");

            if (tipoRetornoNovo == null) {
                if ("cadastro_novo".equalsIgnoreCase(novoInitParameter)) {
                    tipoRetornoNovo = TipoRetorno.CADASTRO_NOVO;
                } else if ("cadastro_manter".equalsIgnoreCase(novoInitParameter)) {
                    tipoRetornoNovo = TipoRetorno.CADASTRO_MANTER;
                } else if ("pesquisa".equalsIgnoreCase(novoInitParameter)) {
                    tipoRetornoNovo = TipoRetorno.PESQUISA;
                }
            }

            if (tipoRetornoEdicao == null) {
                if ("cadastro_novo".equalsIgnoreCase(edicaoInitParameter)) {
                    tipoRetornoEdicao = TipoRetorno.CADASTRO_NOVO;
                } else if ("cadastro_manter".equalsIgnoreCase(edicaoInitParameter)) {
                    tipoRetornoEdicao = TipoRetorno.CADASTRO_MANTER;
                } else if ("pesquisa".equalsIgnoreCase(edicaoInitParameter)) {
                    tipoRetornoEdicao = TipoRetorno.PESQUISA;
                }
            }
        }

        String retorno = null;

        // CADASTRO_NOVO resets the form via inicializarObjetos and returns null. CADASTRO_MANTER
        // returns null and keeps the entered data. PESQUISA reruns the search and returns the
        // "salvar" outcome. A null outcome makes JSF redisplay the current view, and a type left
        // null matches no branch and also returns null. Example: edicao false, no annotation and
        // novoTipoRetorno "Pesquisa" give refazerPesquisa and "salvar".
        if ((!this.edicao) && ((tipoRetornoNovo == TipoRetorno.CADASTRO_NOVO) || (tipoRetornoNovo == TipoRetorno.CADASTRO_MANTER))) {
            if (tipoRetornoNovo == TipoRetorno.CADASTRO_NOVO) {
                this.inicializarObjetos();
            }
            retorno = null;
        } else if ((!this.edicao) && (tipoRetornoNovo == TipoRetorno.PESQUISA)) {
            this.refazerPesquisa();
            retorno = "salvar";
        } else if ((this.edicao) && ((tipoRetornoEdicao == TipoRetorno.CADASTRO_NOVO) || (tipoRetornoEdicao == TipoRetorno.CADASTRO_MANTER))) {
            if (tipoRetornoEdicao == TipoRetorno.CADASTRO_NOVO) {
                this.inicializarObjetos();
            }
            retorno = null;
        } else if ((this.edicao) && (tipoRetornoEdicao == TipoRetorno.PESQUISA)) {
            this.refazerPesquisa();
            retorno = "salvar";
        }
        return retorno;
    }


    public abstract void inicializarObjetos();


    public abstract String excluir();


    public String cancelar() {
        // refazer pesquisa caso a entidade tenha sido atualizada
        if (this.itemAtualizado) {
            this.refazerPesquisa();
        }
        // This navigation outcome is returned whether or not the search was rerun.
        return "cancelar";
    }


    public boolean isEdicao() {
        return this.edicao;
    }


    public void setEdicao(boolean edicao) {
        this.edicao = edicao;
    }


    protected abstract void refazerPesquisa();
}
