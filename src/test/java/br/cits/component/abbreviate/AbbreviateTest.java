/*
 * Checks the abbreviate component in two ways. One test runs an embedded Tomcat with the test
 * webapp and reads the HTML a real page renders. The other calls AbbreviateRenderer directly on a
 * mocked ResponseWriter. Both expect shortened label text ending in "..." and a jQuery simpletip
 * script that holds the longer text as the tooltip.
 */
package br.cits.component.abbreviate;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.cits.commons.teste.Faces;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class AbbreviateTest {

	@Test
	public void paginaJspComATag() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		// Port 0 lets the OS pick a free port, read back below through getLocalPort; the connector
		// listens only on the loopback address.
		tomcat.setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context contexto = tomcat.addWebapp("/app", new File("src/test/webapp").getAbsolutePath());
		// as classes da biblioteca estão numa pasta, não num jar: o container olha o META-INF dela também
		((StandardJarScanner) contexto.getJarScanner()).setScanAllDirectories(true);
		tomcat.start();
		try {
			URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/app/abbreviate.jsf");
			InputStream entrada = url.openStream();
			// "\\A" matches only the start of input, so next() returns the whole response body as
			// one string.
			String html = new Scanner(entrada, "UTF-8").useDelimiter("\\A").next();
			entrada.close();
			assertTrue(html, html.contains("<label id=\"f:texto\" name=\"f:texto\" style=\"color: red\" class=\"curto\">Um texto ...<script"));
			assertTrue(html, html.contains("jQuery('label[id=\"f:texto\"]').simpletip({content: 'Um texto longo o bastante para ser cortado ', "
					+ "fixed: true, position: 'top'});</script></label>"));
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	@Test
	public void regrasDoRenderer() throws Exception {
		FacesContext contexto = Faces.novo(null, null);
		ResponseWriter writer = mock(ResponseWriter.class);
		when(contexto.getResponseWriter()).thenReturn(writer);
		// A 62-character word, longer than both cut lengths, so both the label and the tooltip
		// must be cut.
		String palavra = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz0123456789";
		Abbreviate abbreviate = new Abbreviate();
		abbreviate.setId("t");
		abbreviate.setRendererType(null);
		abbreviate.setValue("Diz \"oi\" e " + palavra);
		new AbbreviateRenderer().encodeBegin(contexto, abbreviate);
		// The 11-character prefix "Diz \"oi\" e " plus 16 letters of the word, 27 characters, then
		// "...".
		verify(writer).writeText("Diz \"oi\" e abcdefghijklmnop...", null);
		ArgumentCaptor<String> script = ArgumentCaptor.forClass(String.class);
		verify(writer).write(script.capture());
		// In the script, quotes are escaped with a backslash; the tooltip keeps the same
		// 11-character prefix plus the first 47 characters of the word, 58 in all, then "...".
		assertTrue(script.getValue(), script.getValue().contains(
				"content: 'Diz \\\"oi\\\" e " + palavra.substring(0, 47) + "... ', "));
	}
}
