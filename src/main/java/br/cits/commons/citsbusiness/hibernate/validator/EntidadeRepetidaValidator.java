/*
 * Rejects null, any value that is not a Collection, and any collection holding the same element
 * twice.
 */
package br.cits.commons.citsbusiness.hibernate.validator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.hibernate.validator.Validator;

public class EntidadeRepetidaValidator implements Validator<EntidadeRepetida>{

	public void initialize(EntidadeRepetida parameters) {
	}

	public boolean isValid(Object value) {
		if(value == null) {
			return false;
		}
		
		if(!(value instanceof Collection<?>)) {
			return false;
		}
		
		Collection<?> colecao = (Collection<?>) value;		

		// Duplicates are judged by equals and hashCode: add returns false for the second equal
		// element, so [a, b, a] fails at its third item.
		Set<Object> entidades = new HashSet<Object>();
		for(Object entidade : colecao){
			if(!entidades.add(entidade)){
				return false;
			}
		}
		
		return true;
	}
}
