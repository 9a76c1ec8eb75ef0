/*
 * A serializable entity that exposes its primary key, typed by T, through getPK.
 */
package br.cits.commons.citsbusiness.util;

import java.io.Serializable;

public interface Identificavel<T> extends Serializable {

	public T getPK();
}
