package br.cits.commons.citsbusiness.intervalo;

import java.util.Date;

/**
 * This date is turned into the grouping key, so two items whose dates share a key replace one
 * another.
 */
public interface DadoTemporal {
	
	/**
	 * Deverá retornar a data na qual o dado representa. 
	 * 
	 * @return data que o dado representa
	 */
	Date getData();
}
