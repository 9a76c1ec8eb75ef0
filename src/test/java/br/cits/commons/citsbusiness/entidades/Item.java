/*
 * Test entity for one line of an order, linked back to its Pedido by a many-to-one field; the
 * generated id is also the key returned by getPK.
 */
package br.cits.commons.citsbusiness.entidades;

import br.cits.commons.citsbusiness.util.Identificavel;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Item de teste de um Pedido; dois itens são iguais quando têm a mesma descrição.
 */
@Entity
public class Item implements Identificavel<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;

	private String descricao;

	@ManyToOne
	private Pedido pedido;

	public Item() {
	}

	public Item(Pedido pedido, String descricao) {
		this.pedido = pedido;
		this.descricao = descricao;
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

	public String getDescricao() {
		return descricao;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash use only the description, so two items with the same text are equal
		// even with different ids; the description of the receiving item must not be null.
		return obj instanceof Item && descricao.equals(((Item) obj).descricao);
	}

	@Override
	public int hashCode() {
		return descricao.hashCode();
	}
}
