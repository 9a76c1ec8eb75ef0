/*
 * JSF output component that holds a value plus size, style and styleClass attributes for
 * AbbreviateRenderer, which shows the value shortened to size characters. Each getter returns a
 * locally set value first and otherwise evaluates the attribute's value expression, set by
 * AbbreviateTag, against the current EL context on every call. saveState and restoreState carry
 * the three local attributes across requests in a fixed four-slot array.
 */
package br.cits.component.abbreviate;

import javax.el.ValueExpression;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;

public class Abbreviate extends UIOutput {

    /**
     * Tipo componente.
     */
    public static final String COMPONENT_TYPE = "br.cits.component.abbreviate.Abbreviate";

    /**
     * Tipo renderer.
     */
    public static final String RENDERER_TYPE = "br.cits.component.abbreviate.AbbreviateRenderer";

    /**
     * Nome da familia.
     */
    public static final String COMPONENT_FAMILY = "br.cits.component.abbreviate";

    /** Atributos do componente. */
    protected String size;
    private String style;
    private String styleClass;
    

    // ------------------------------------------------------ Component Properties

    public String getSize() {
        if (size != null) {
            return size;
        }
        ValueExpression ve = getValueExpression("size");
        // An unset size gives null, which the renderer treats as its default of 30 characters.
        return ve != null ? (String) ve.getValue(getFacesContext().getELContext()) : null;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStyle() {

        if (this.style != null) {
            return style;
        }
        ValueExpression ve = getValueExpression("style");

        // Unlike size, an unset style falls back to an empty string, so the renderer always writes
        // the attribute.
        return ve != null ? (String) ve.getValue(getFacesContext()
                .getELContext()) : "";
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleClass() {

        if (this.styleClass != null) {
            return styleClass;
        }
        ValueExpression ve = getValueExpression("styleClass");

        return ve != null ? (String) ve.getValue(getFacesContext()
                .getELContext()) : "";
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /** Estado salvo do componente. */
    private Object[] _state = null;

    @Override
    public void restoreState(FacesContext context, Object state) {
        _state = (Object[]) state;
        // Slots must be read in the same order saveState writes them: 0 is the superclass state, 1
        // size, 2 style, 3 styleClass.
        super.restoreState(context, _state[0]);
        size = (String) _state[ 1 ];
        this.style = (String) _state[ 2 ];
        this.styleClass = (String) _state[ 3 ];
        
    }

    @Override
    public Object saveState(FacesContext context) {
        // A new array on every save, so state saved before is not overwritten. Only the local
        // values go into it; expressions travel in the superclass state.
        _state = new Object[ 4 ];
        _state[ 0 ] = super.saveState(context);
        _state[ 1 ] = size;
        _state[ 2 ] = this.style;
        _state[ 3 ] = this.styleClass;
        return _state;
    }

    // ------------------------------------------------------ Protected Methods

    protected FacesContext getFacesContext() {
        // Always the current thread's context, not one held by the component.
        return FacesContext.getCurrentInstance();
    }
}
