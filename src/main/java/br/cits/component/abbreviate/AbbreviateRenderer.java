/*
 * Writes an Abbreviate as an HTML label showing its value cut to the component's size, followed
 * inside the label by a script that attaches a jQuery simpletip tooltip fixed above the label. The
 * tooltip carries the full text, with only single words over 50 characters shortened. Components
 * of other types produce no output.
 */
package br.cits.component.abbreviate;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class AbbreviateRenderer extends Renderer {

    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {

        if (component instanceof Abbreviate) {
            Abbreviate abbreviate = (Abbreviate) component;

            ResponseWriter writer = context.getResponseWriter();


            String clientId = abbreviate.getClientId(context);


            int size = 30;
            // A missing or non-numeric size keeps the default of 30.
            if (StringUtils.isNumeric(abbreviate.getSize())) {
                size = Integer.parseInt(abbreviate.getSize());
            }

            String value = abbreviate.getValue() != null ? abbreviate.getValue().toString() : "";

            // Splitting on spaces drops empty tokens, so runs of spaces collapse to one in the
            // tooltip; an empty value yields no words and an empty tip.
            String[] values = StringUtils.split(value," ");

            StringBuilder tip = new StringBuilder();

            for (int i = 0; i < values.length; i++) {
                tip.append(StringUtils.abbreviate(values[i], 50)).append(" ");
            }

           
            writer.startElement("label", null);
            writer.writeAttribute("id", clientId, null);
            writer.writeAttribute("name", clientId, null);

            writer.writeAttribute("style", abbreviate.getStyle(), "style");

            writer.writeAttribute("class", abbreviate.getStyleClass(), "class");

            // abbreviate keeps text no longer than size and otherwise cuts it to size minus 3
            // characters plus "..."; with size 30, a 40-character value shows its first 27
            // characters and the ellipsis.
            writer.writeText(StringUtils.abbreviate(value, size), null);
            
            writer.startElement("script", null);
            writer.writeAttribute("type", "text/javascript", null);
            StringBuilder sb = new StringBuilder();
            sb.append("jQuery('label[id=\"").append(clientId).append("\"]').simpletip({");
            // Escaped so quotes and line breaks in the text stay inside the single-quoted string
            // literal.
            sb.append("content: '").append(StringEscapeUtils.escapeJavaScript(tip.toString())).append("', ");
            sb.append("fixed: true, position: 'top'});");
            writer.write(sb.toString());
            writer.endElement("script");

            writer.endElement("label");
            writer.flush();

        }


    }

}
