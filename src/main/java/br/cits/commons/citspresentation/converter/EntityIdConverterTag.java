/*
 * JSP tag that builds an EntityIdConverter. It evaluates its classe attribute as an EL expression
 * in the current FacesContext and hands the resulting class name to the converter.
 */
package br.cits.commons.citspresentation.converter;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.webapp.ConverterELTag;
import javax.servlet.jsp.JspException;

public class EntityIdConverterTag extends ConverterELTag {
    private static final long serialVersionUID = 1L;

    private ValueExpression clazz;


    public void setClasse(ValueExpression clazz) {
        this.clazz = clazz;
    }


    protected Converter createConverter() throws JspException {
        EntityIdConverter converter = new EntityIdConverter();
        ELContext elContext = FacesContext.getCurrentInstance().getELContext();
        converter.setClazz((String)this.clazz.getValue(elContext));

        return converter;
    }


    /**
     * Clears the attribute when the container releases the tag.
     */
    public void release() {
        this.clazz = null;
    }

}
