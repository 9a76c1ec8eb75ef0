/*
 * Turns each query result row into an object of the result class by calling the setters named by
 * the column aliases, including dotted aliases that reach nested objects. The setter chains are
 * built once from the first row's aliases and then reused, so each row should carry the same
 * aliases in the same order. Subclasses supply each new instance through instanciaObjeto.
 */
package br.cits.commons.citsbusiness.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;
import org.hibernate.transform.ResultTransformer;

public abstract class ComposedTransformer
        implements ResultTransformer {

    private static final long serialVersionUID = 1L;

    private final Class resultClass;

    private ComposedPropertyAccessor propertyAccessor;

    /**
     * One of the array items is a Setter object (property names mapped to setter methods in the result object)--can be
     * recursive, but the last one is always a setter.
     */
    private Object[][] setters;

    public ComposedTransformer( Class resultClass ) {

        if ( resultClass == null ) {

            throw new IllegalArgumentException( "resultClass cannot be null" );
        }
        this.resultClass = resultClass;

        propertyAccessor = new ComposedPropertyAccessor( resultClass );
    }

    @Override
    public Object transformTuple( Object[] tuple, String[] aliases ) {

        try {

            // Built lazily from the first row and kept for every later row that this transformer
            // handles.
            if ( setters == null ) {

                setters = new Object[ aliases.length ][];
                for ( int i = 0; i < aliases.length; i++ ) {
                    String alias = aliases[ i ];
                    if ( alias != null ) {
                        setters[ i ] = propertyAccessor.getSetter( resultClass, alias );
                    }
                }
            }
            // instanciaObjeto must also create any nested objects that the dotted aliases reach,
            // because the getters below only read them and never create them.
            Object result = instanciaObjeto( );

            for ( int i = 0; i < aliases.length; i++ ) {
                Object[] methods = setters[ i ];
                // columns without alias have no setters
                if ( methods == null ) {
                    continue;
                }
                Object objToCallMethod = result;
                for ( int j = 0; j < methods.length; j++ ) {
                    Object method = methods[ j ];
                    if ( method instanceof Setter ) {
                        Setter setter = (Setter) method;
                        // Only the last element of a chain is a Setter, so it writes the column
                        // value onto whatever object the earlier getters reached.
                        setter.set( objToCallMethod, tuple[ i ], null );
                    } else if ( method instanceof Getter ) {
                        Getter getter = (Getter) method;
                        // Moves one level down the path, so the next element works on the nested
                        // object.
                        objToCallMethod = getter.get( objToCallMethod );
                    }
                }
            }
            return result;

        } catch ( Exception e ) {

            // Any failure in a setter, a getter or instantiation is wrapped here, with the result
            // class named in the message.
            throw new HibernateException( "Could not instantiate resultclass: " + resultClass.getName( ), e );
        }

    }

    public abstract < T > Object instanciaObjeto( );

    @Override
    public int hashCode( ) {

        int result = resultClass.hashCode( );
        // Combines the class hash and the accessor hash with the usual multiplier of 31.
        result = 31 * result + propertyAccessor.hashCode( );
        return result;
    }
}
