/*
 * Converts between entities and their primary-key strings for JSF components, using a fixed set of
 * entities given at construction. Each entity is indexed by getPK().toString(), and getAsString
 * produces that same key form, so the two directions match.
 */
package br.cits.commons.citspresentation.converter;

import br.cits.commons.citsbusiness.util.Identificavel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

@SuppressWarnings("unchecked")
public class EntityConverter<E extends Identificavel<?>> implements Converter {

    /**
     * Keyed by PK string; an entity whose PK string repeats an earlier one replaces it.
     */
    private Map<Object, Object> mapa = new HashMap<Object, Object>();

    public EntityConverter(List<E> lista) {
        for (E entidade : lista) {
            this.mapa.put(entidade.getPK().toString(), entidade);
        }
    }

    public EntityConverter(E... array) {
        for (E entidade : array) {
            this.mapa.put(entidade.getPK().toString(), entidade);
        }
    }

    public Object getAsObject(FacesContext facesContext,
                              UIComponent component, String value) {
        // A value that matches none of the constructed entities yields null.
        return this.mapa.get(value);
    }

    public String getAsString(FacesContext facesContext,
                              UIComponent component, Object value) {
        String codigoEntidade = null;
        // Null and the literal string "null" both give a null key.
        if (value != null && !value.equals("null")) {
            Identificavel<?> entidade = (Identificavel<?>) value;
            codigoEntidade = entidade.getPK().toString();
        }

        return codigoEntidade;
    }

}
