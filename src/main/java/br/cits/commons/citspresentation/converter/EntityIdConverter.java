/*
 * Rebuilds an entity from a submitted id string without loading it. The class named by clazz is
 * subclassed with cglib, and only its @Id field is filled from the string. getAsString sends back
 * getPK().toString(). The interceptor makes the stub equal to any Identificavel with the same PK,
 * so it can match a fully loaded entity in a selection list. clazz must be set, as
 * EntityIdConverterTag does, before getAsObject runs.
 */
package br.cits.commons.citspresentation.converter;

import br.cits.commons.citsbusiness.util.Identificavel;
import br.cits.commons.citsbusiness.util.ReflectionHelper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.persistence.Id;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

@SuppressWarnings("unchecked")
public class EntityIdConverter implements Converter, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fully qualified name of the entity class, resolved with Class.forName on each conversion.
     */
    private String clazz;

    public EntityIdConverter() {
        super();
    }

    public Object getAsObject(FacesContext context, UIComponent component,
                              String value) {
        if (value == null || value.equals("")) {
            return null;
        }

        Class clazz = null;
        Identificavel<? extends Serializable> obj = null;
        try {
            clazz = Class.forName(this.clazz);
            obj = (Identificavel<? extends Serializable>) Enhancer.create(clazz, new MyMethodInterceptor());
            // The proxy's class is a generated subclass, so the @Id field is looked up on its
            // superclass, the entity class itself.
            Field field = ReflectionHelper.getFieldAnnotatedWith(obj.getClass().getSuperclass(), Id.class);
            Number id = this.getId(field, value);
            field.setAccessible(true);
            field.set(obj, id);
            return obj;
        } catch (Exception e) {
            // Any failure surfaces as ConverterException, including an unknown class name or a
            // number that doesn't parse, such as "abc" for a Long id.
            throw new ConverterException(e);
        }
    }

    public String getAsString(FacesContext context, UIComponent component,
                              Object object) {
        if (object == null) {
            return "";
        }

        if (!(object instanceof Identificavel)) {
            throw new ConverterException(
                    "object deve implementar a interface Identificavel");
        }

        Identificavel<? extends Serializable> identificavel = (Identificavel<? extends Serializable>) object;

        return identificavel.getPK().toString();
    }

    /**
     * Parses value by the field's declared type: "42" gives Integer 42, Float 42.0 or Long 42. Any
     * other type, including a primitive or String, leaves id null.
     */
    private Number getId(Field field, String value) {
        Class type = field.getType();
        Number id = null;
        if (type.equals(Integer.class)) id = Integer.valueOf(value);
        else if (type.equals(Float.class)) id = Float.valueOf(value);
        else if (type.equals(Long.class)) id = Long.valueOf(value);
        return id;
    }

    public String getClazz() {
        return this.clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    private class MyMethodInterceptor implements MethodInterceptor {

        public Object intercept(Object obj, Method method, Object[] args,
                                MethodProxy proxy) throws Throwable {
            Object result = null;
            // equals is decided by PK alone. A stub with a null PK equals nothing, and a
            // non-Identificavel argument is compared as a null PK, giving false. Every other call
            // runs the entity's own implementation.
            if (method.getName().equals("equals")) {
                Serializable pk1 = ((Identificavel<Serializable>) obj).getPK();
                Serializable pk2 = args[0] instanceof Identificavel ? ((Identificavel<Serializable>) args[0]).getPK() : null;
                if (pk1 == null) result = Boolean.FALSE;
                else result = pk1.equals(pk2);
            } else {
                result = proxy.invokeSuper(obj, args);
            }
            return result;
        }

    }

}
