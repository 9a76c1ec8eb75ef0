/*
 * Before view restore on each JSF request, invalidates the HTTP session and redirects to a
 * configured page once the session has been idle close to the container's limit. The page comes
 * from the paginaSessaoExpirada init parameter, which must exist and start with "/"; otherwise
 * every request fails. The safety margin comes from sessionTimeoutVariation, in seconds.
 */
package br.cits.commons.citspresentation.filter;

import java.io.IOException;
import java.util.Date;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionTimeoutPhaseListener implements PhaseListener {
    private static final long serialVersionUID = 1L;


    public void afterPhase(PhaseEvent event) {
    }


    public void beforePhase(PhaseEvent event) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

        HttpServletRequest req = (HttpServletRequest) context.getRequest();
        // getSession() creates a session when the request has none.
        HttpSession session = req.getSession();

        String pathPagina = context.getInitParameter("paginaSessaoExpirada");

        if (pathPagina == null) {
            throw new UnsupportedOperationException("Página de sessão expirada não definida.");
        }
        if (!pathPagina.startsWith("/")) {
            throw new UnsupportedOperationException("Caminho para página de sessão expirada inválido.");
        }

        long ultimoAcesso = session.getLastAccessedTime();
        long horaAtual = new Date().getTime();

        long tempoSemAcessar = horaAtual - ultimoAcesso;

        // The container gives seconds; they are converted to milliseconds to match the timestamps.
        int maxInactiveInterval = session.getMaxInactiveInterval() * 1000;

        /*
         * Define um tempo de timeout diferente do limitado pelo container web.
         * Isto faz com que a sessão expire em x segundos antes do que o definido
         * no container.
         */
        String timeoutParam = context.getInitParameter("sessionTimeoutVariation");
        // Default margin is 3000 ms. When the parameter is set, it replaces the default after
        // conversion from seconds.
        int timeout = 3000;

        if (timeoutParam != null) {
            timeout = Integer.parseInt(timeoutParam) * 1000;
        }

        // Zero or less means the session never expires.
        if (maxInactiveInterval > 0 && tempoSemAcessar > (maxInactiveInterval - timeout)) {

            session.invalidate();

            try {
                // The redirect target is relative to the application context path; an IOException
                // is only printed.
                context.redirect(context.getRequestContextPath() + pathPagina);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public PhaseId getPhaseId() {
        return PhaseId.RESTORE_VIEW;
    }

}
