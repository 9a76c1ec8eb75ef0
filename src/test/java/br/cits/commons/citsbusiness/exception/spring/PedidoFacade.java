package br.cits.commons.citsbusiness.exception.spring;

import br.cits.commons.citsbusiness.entidades.Pedido;

/**
 * Fachada de teste: cada método lança o erro que recebe, como faria a camada de negócio.
 */
public class PedidoFacade {

	public void alterarPedido(Throwable erro) throws Throwable {
		throw erro;
	}

	public void excluirPedido(Throwable erro) throws Throwable {
		throw erro;
	}

	public void cadastrarPedido(Pedido pedido, Throwable erro) throws Throwable {
		pedido.setId(77L);
		throw erro;
	}

	public void cadastrarConsultando(Pedido pedido, PedidoFacade outra, Throwable erro) throws Throwable {
		pedido.setId(77L);
		outra.consultar();
		throw erro;
	}

	public String consultar() {
		return "ok";
	}
}
