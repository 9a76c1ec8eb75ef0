package br.cits.commons.citsbusiness.intervalo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a fixed series of getNumeroDeItens() slots, one per interval, and fills slots without
 * data with blank items.
 */
public abstract class CriadorItensIntervalo<T extends DadoTemporal> {
	
	/**
	 * Itens agrupados por chave de um intervalo. Este Map é usado para agrupar os itens de dados
	 * por chave, isto é um cálculo de dados por hora, por exemplo utilizaria uma chave que contenha
	 * o dia e a hora.
	 */
	private Map<ChaveIntervalo, T> itens = new HashMap<ChaveIntervalo, T>();
	
	/**
	 * Utilizado para armazenar os dados conforme o período.
	 */
	private List<T> dadosNoIntervalo = new ArrayList<T>();
	
	/**
	 * Recria a lista baseado nos dados fornecidos. Atualiza a lista de itens do intervalo de acordo
	 * com os dados fornecidos. 
	 *
	 * @param dadosTemporais dados que serão usados para atualizar a lista de itens
	 */
	public void atualizarItens(List<T> dadosTemporais) {
		itens.clear();
		dadosNoIntervalo.clear();
		
		// Items that share a key overwrite each other, so the last one in the list wins. Items
		// whose key matches no slot are dropped.
		for (T item : dadosTemporais) {
			ChaveIntervalo chave = getChave(item.getData());
			itens.put(chave, item);
		}
		insereItensNaLista();
		ordenaLista(dadosNoIntervalo);
	}
	
	/**
	 * Pega a chave de um intervalo baseando-se em uma data.
	 * 
	 * @param data data para se criar a chave
	 * @return chave do intervalo
	 */
	abstract ChaveIntervalo getChave(Date data);
	
	/**
	 * Faz a busca no Map pelo dado de uma determinada hora.
	 *
	 * @param data data de referência para o dado requisitado.
	 * @return dados de acordo com a hora, subclasses de {@link DadoTemporal} 
	 * caso o dado não seja encontrado retorna null
	 */
	protected T getItem(Date data) {
		ChaveIntervalo chave = getChave(data);
		return itens.get(chave);
	}
	
	/**
	 * Este método de ser herdando e retornar a quantidade de itens em listaItens deve ser
	 * sempre constante. Quando é alterado indica uma troca de escala, um zoom por exemplo.
	 * 
	 * @return quantidade de itens a ser processado
	 */
	abstract int getNumeroDeItens();
	
	/**
	 * Acessa o container para inserir os itens através de chaves, no final o container conterá uma lista
	 * com todos os itens do período desejado, mesmo que não possua dados correspondentes.
	 */
	void insereItensNaLista() {
		// Slot i is matched by the key of proximaDataIntervalo(i). With 24 hourly slots and data
		// only at 13:00, this gives 23 blank items and 1 real one.
		for (int i = 0; i < getNumeroDeItens(); i++) {
			Date dataIntervalo = proximaDataIntervalo(i);
			T item = getItem(dataIntervalo);
			// Não temos dados então colocamos um objeto em branco.
			if (item == null) {
				item = criaNovoItemParaIntervalo(i, dataIntervalo);
			}
			dadosNoIntervalo.add(item);
		}
	}
	
	/**
	 * Método utilizado para criar um novo objeto que será usado para inserir na lista.  
	 * @param indice índice da lista
	 * @param data data de uma determinada hora
	 * @return instância do item
	 */
	abstract T criaNovoItemParaIntervalo(int indice, Date data); 
	
	/**
	 * Método para ser herdado pelas subclasses que retorna a próxima data baseada na data da hora
	 * anterior. Isto é, a próxima {@link Date} de 13:00 seria 14:00. 
	 * @param indice índice do timeLine
	 * @return nova data
	 */
	abstract Date proximaDataIntervalo(int indice);
	
	/**
	 * Retornar os dados no período gerado pelo Criador.
	 * @return List com objetos do tipo passado por parâmetro
	 */
	public List<T> getDadosNoIntervalo() {
		// This returns the internal list, which the next atualizarItens clears and refills.
		return dadosNoIntervalo;
	}
	
	/**
	 * Ordena a lista de acordo com a necessidade do tipo de dado na qual está lidando.
	 *
	 * @param listaItens lista com dados a serem ordenados
	 * @see List#sort(java.util.Comparator) 
	 */
	void ordenaLista(List<T> listaItens){}
}
