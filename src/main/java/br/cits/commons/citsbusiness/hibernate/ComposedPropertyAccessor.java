/*
 * Turns dotted property paths on a result class into chains of Hibernate getters that end in a
 * setter, so that nested objects can be filled in. getSetter resolves each path segment through a
 * chained accessor that tries the normal accessor methods first and then direct field access.
 * ComposedTransformer then uses the returned array in order.
 */
package br.cits.commons.citsbusiness.hibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.PropertyNotFoundException;
import org.hibernate.property.ChainedPropertyAccessor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.PropertyAccessorFactory;
import org.hibernate.property.Setter;

class ComposedPropertyAccessor {

    private PropertyAccessor propertyAccessor;

    public ComposedPropertyAccessor( Class resultClass ) {

        // Order matters here: the class's default accessor is tried first, and field access is
        // used only when that accessor throws PropertyNotFoundException.
        propertyAccessor =
                new ChainedPropertyAccessor( new PropertyAccessor[] {
                        PropertyAccessorFactory.getPropertyAccessor( resultClass, null ),
                        PropertyAccessorFactory.getPropertyAccessor( "field" ) } );
    }

    public Object[] getGetter( Class theClass, String propertyName )
            throws PropertyNotFoundException {

        throw new UnsupportedOperationException( "Not implemented" );
    }

    public Object[] getSetter( Class theClass, String propertyName )
            throws PropertyNotFoundException {

        List< Object > chainedMethods = new ArrayList< Object >( );
        if ( propertyName.contains( "." ) ) {
            String[] properties = propertyName.split( "\\." );
            for ( int i = 0; i < properties.length - 1; i++ ) {
                String property = properties[ i ];
                Getter getter = this.propertyAccessor.getGetter( theClass, property );
                chainedMethods.add( getter );
                // The next segment is looked up on this getter's return type, so for
                // endereco.cidade the setter is found on the type of endereco, not on the root
                // class.
                theClass = getter.getReturnType( );
            }
            Setter setter = this.propertyAccessor.getSetter( theClass, properties[ properties.length - 1 ] );
            chainedMethods.add( setter );
        } else {

            chainedMethods.add( this.propertyAccessor.getSetter( theClass, propertyName ) );
        }
        return chainedMethods.toArray( );
    }

    @Override
    public int hashCode( ) {

        return this.propertyAccessor.hashCode( );
    }
}
