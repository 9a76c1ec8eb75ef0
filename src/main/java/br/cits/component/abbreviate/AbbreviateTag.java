/*
 * JSP tag handler that creates an Abbreviate with AbbreviateRenderer and copies the tag's style,
 * styleClass, value and size attributes onto it. The container calls the setters with each
 * attribute's expression, then setProperties once the component exists, which binds each supplied
 * expression on the component under the same name. Attributes left off the tag stay null and are
 * not bound, so the component getters fall back to their defaults.
 */
package br.cits.component.abbreviate;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class AbbreviateTag extends UIComponentELTag {

    private ValueExpression style;
    private ValueExpression styleClass;
    private ValueExpression value;
    private ValueExpression size;
    

    // ------------------------------------------------------------ Accessors

    @Override
    public String getComponentType() {
        return Abbreviate.COMPONENT_TYPE;
    }

    @Override
    public String getRendererType() {
        return Abbreviate.RENDERER_TYPE;
    }

    public ValueExpression getStyle() {
        return this.style;
    }

    public void setStyle(ValueExpression style) {
        this.style = style;
    }

    public ValueExpression getStyleClass() {
        return this.styleClass;
    }

    public void setStyleClass(ValueExpression styleClass) {
        this.styleClass = styleClass;
    }

    public ValueExpression getValue() {
        return this.value;
    }

    public void setValue(ValueExpression value) {
        this.value = value;
    }

    public ValueExpression getSize() {
        return this.size;
    }

    public void setSize(ValueExpression size) {
        this.size = size;
    }


    // ----------------------------------------- Methods Defined By UIComponentELTag

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        Abbreviate abbreviate = null;

        try {
            // Any other component type is turned into an IllegalStateException rather than a
            // ClassCastException.
            abbreviate = (Abbreviate) component;
        } catch (ClassCastException cce) {
            throw new IllegalStateException("Component " + component.toString() + 
                " not expected.  Expected: br.com.walkit.commons.componentsAbbreviate.");
        }

        
        // Even literal attribute text is bound as a value expression, so the component evaluates
        // it on each getter call instead of storing it as a local value.
        if (size != null) {
            abbreviate.setValueExpression("size", size);
        }
        if (value != null) {
            abbreviate.setValueExpression("value", value);
        }
        if (this.style != null) {
            abbreviate.setValueExpression("style", this.style);
        }
        if (this.styleClass != null) {
            abbreviate.setValueExpression("styleClass", this.styleClass);
        }
    }

    // --------------------------------------------------------- Protected Methods

    protected final void processProperty(UIComponent component, ValueExpression property, String propertyName) {
        // Literal text is stored in the component's attribute map as a plain string, while a real
        // expression is bound for deferred evaluation; a null property changes nothing.
        if (property != null) {
            if (property.isLiteralText()) {
                component.getAttributes()
                    .put(propertyName, property.getExpressionString());
            } else {
                component.setValueExpression(propertyName, property);
            }
        }
    }

}
