/*
 * Reads data from the HTTP request behind the current JSF request: managed beans by EL name,
 * request parameters and the client's locale. Each method goes through
 * FacesContext.getCurrentInstance(), so it only works while a JSF request is being processed.
 */
package br.cits.commons.citspresentation.util;

import java.util.Locale;

import javax.el.ELResolver;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class JSFRequestBean {
    public static Object getManagedBean(String beanName) {
        FacesContext facesCtx = FacesContext.getCurrentInstance();
        ELResolver elResolver = facesCtx.getApplication()
            .getELResolver();
        // A null base makes the resolver look up a top-level name, as the expression #{beanName}
        // would.
        return elResolver.getValue(facesCtx.getELContext(), null, beanName);
    }

    public static String getParameter(String parameterName) {
        // The empty default only survives when there is no request; otherwise getParameter returns
        // null for an absent parameter.
        String paramValue = "";

        FacesContext facesCtx = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesCtx.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
 
        if (request != null) {
            paramValue = request.getParameter(parameterName);
        }
        return paramValue;

    }

    /**
     * Retorna o locale do request ou o locale padrão da JVM, caso não exista locale no request.
     * @return
     */
    public static Locale getLocale() {
        HttpServletRequest request = getRequest();

        Locale locale = null;

        if (request != null) {
            locale = request.getLocale();
        }

        if (locale == null) {
            // The Servlet API's getLocale already falls back to the server default itself, so this
            // branch is reached when there is no request.
            locale = Locale.getDefault();
        }

        return locale;

    }

    private static HttpServletRequest getRequest () {
        FacesContext facesCtx = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesCtx.getExternalContext();
        return (HttpServletRequest) externalContext.getRequest();
    }


}
