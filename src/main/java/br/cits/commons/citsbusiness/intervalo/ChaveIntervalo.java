package br.cits.commons.citsbusiness.intervalo;

/**
 * Interface para diferenciar as chaves usadas no agrupamento de dados
 * temporais a serem posteriormente mostrados em intervalos de tempo.
 *  
 *
 */
public interface ChaveIntervalo {
	
}
