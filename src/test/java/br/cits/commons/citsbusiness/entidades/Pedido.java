/*
 * Test entity for an order with a client, a value and a list of items. The varargs constructor
 * builds each item already pointing back at this order, so both sides of the relation agree before
 * persisting.
 */
package br.cits.commons.citsbusiness.entidades;

import br.cits.commons.citsbusiness.util.Identificavel;
import br.cits.commons.citsbusiness.util.RemoveOnMerge;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

/**
 * Entidade de teste: a parte que a aplicação faz.
 */
@Entity
public class Pedido implements Identificavel<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;

	private String cliente;

	private Integer valor;

	/**
	 * The items own the relation through their pedido field and every operation cascades to them;
	 * the repository and facade tests expect items dropped from this list to be deleted on change.
	 */
	@OneToMany(mappedBy = "pedido", cascade = CascadeType.ALL)
	@RemoveOnMerge
	private List<Item> itens = new ArrayList<Item>();

	public Pedido() {
	}

	/**
	 * Each description becomes a new item without an id.
	 */
	public Pedido(String cliente, Integer valor, String... itens) {
		this.cliente = cliente;
		this.valor = valor;
		for (String descricao : itens) {
			this.itens.add(new Item(this, descricao));
		}
	}

	public Long getPK() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public Integer getValor() {
		return valor;
	}

	public List<Item> getItens() {
		return itens;
	}

	/**
	 * Accepts null; the facade tests pass null to have every stored item removed on change.
	 */
	public void setItens(List<Item> itens) {
		this.itens = itens;
	}
}
