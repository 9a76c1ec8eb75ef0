/*
 * Tests the managed-bean base classes through small subclasses. Manter records in chamadas which
 * hooks salvar and cancelar call. ManterAnotado shows that @Retornos on salvar picks the outcome,
 * and salvarPelosParametrosDoContexto shows the same choice made from context init parameters.
 * Paginacao checks the scroller text, changes of page size and clearing. A last test covers
 * WrapperErro marking and unwrapping a list through WrapperUtils.
 */
package br.cits.commons.citspresentation.mbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import br.cits.commons.citspresentation.util.WrapperUtils;
import br.cits.commons.teste.Faces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import org.junit.Test;

public class MBeansTest {

	/**
	 * Hooks append to chamadas so tests can assert which follow-up step salvar or cancelar took,
	 * and in what order.
	 */
	static class Manter extends AbstractManter {
		private static final long serialVersionUID = 1L;
		List<String> chamadas = new ArrayList<String>();

		public String editar() {
			return null;
		}

		public void inicializarObjetos() {
			chamadas.add("inicializar");
		}

		public String excluir() {
			return null;
		}

		protected void refazerPesquisa() {
			chamadas.add("pesquisar");
		}
	}

	static class ManterAnotado extends Manter {
		private static final long serialVersionUID = 1L;

		/**
		 * A new item maps to PESQUISA, which the test shows returns "salvar" and redoes the
		 * search, and an edit maps to CADASTRO_NOVO, which returns null and reinitialises the
		 * objects.
		 */
		@Retornos(retornos = { @Retorno(operacao = Operacao.NOVO, tipoRetorno = TipoRetorno.PESQUISA),
				@Retorno(operacao = Operacao.EDICAO, tipoRetorno = TipoRetorno.CADASTRO_NOVO) })
		public String salvar() {
			return super.salvar();
		}
	}

	static class Paginacao extends AbstractPaginacao {
		private static final long serialVersionUID = 1L;
		/**
		 * 23 records let the scroller show a partial last page: with 10 per page, page 3 covers
		 * records 21 to 23.
		 */
		int total = 23;
		boolean limpou;

		public void doPesquisar(ActionEvent e) {
		}

		public int getTotalRegistros() {
			return total;
		}

		public void limpar() {
			limpou = true;
		}

		public void refazerPesquisa() {
		}
	}

	@Test
	public void salvarPelaAnotacao() {
		Manter manter = new ManterAnotado();
		assertEquals("salvar", manter.salvar());
		manter.setEdicao(true);
		assertNull(manter.salvar());
		assertEquals(Arrays.asList("pesquisar", "inicializar"), manter.chamadas);
	}

	@Test
	public void salvarPelosParametrosDoContexto() {
		ExternalContext externo = Faces.novo(null, null).getExternalContext();
		// No annotation here, so the outcome comes from these parameters; the lowercase "pesquisa"
		// is still expected to act like PESQUISA.
		when(externo.getInitParameter("novoTipoRetorno")).thenReturn("CADASTRO_MANTER");
		when(externo.getInitParameter("edicaoTipoRetorno")).thenReturn("pesquisa");
		Manter manter = new Manter();
		assertNull(manter.salvar());
		assertTrue(manter.chamadas.isEmpty());
		manter.setEdicao(true);
		assertEquals("salvar", manter.salvar());
		assertEquals(Arrays.asList("pesquisar"), manter.chamadas);

		// With nothing updated, cancelar records no call; once itemAtualizado is true it records
		// one more.
		assertEquals("cancelar", manter.cancelar());
		assertEquals(1, manter.chamadas.size());
		manter.itemAtualizado = true;
		assertEquals("cancelar", manter.cancelar());
		assertEquals(2, manter.chamadas.size());
	}

	@Test
	public void paginacao() {
		Paginacao paginacao = new Paginacao();
		paginacao.setPaginaAtual(3);
		assertEquals("21 - 23 de 23", paginacao.getScrollerInfo());
		// Moving from 10 to 25 per page resets to page 1, and all 23 records then fit on one page.
		paginacao.doNumeroRegistrosChanged(new ValueChangeEvent(mock(UIComponent.class), 10, 25));
		assertEquals(Integer.valueOf(1), paginacao.getPaginaAtual());
		assertEquals(25, paginacao.getRegistrosPagina());
		assertEquals("1 - 23 de 23", paginacao.getScrollerInfo());
		List<SelectItem> itens = paginacao.getCboRegistrosPagina();
		assertEquals(3, itens.size());
		// The third page-size option is expected to hold the byte value 50.
		assertEquals((byte) 50, itens.get(2).getValue());
		paginacao.setPaginaAtual(2);
		// The event variant is expected to call limpar() and return to page 1.
		paginacao.limpar(null);
		assertTrue(paginacao.limpou);
		assertEquals(Integer.valueOf(1), paginacao.getPaginaAtual());
		paginacao.total = 0;
		// With no records the scroller text is empty instead of a "0 - 0" range.
		assertEquals("", paginacao.getScrollerInfo());
	}

	@Test
	public void wrappers() {
		WrapperErro<String> a = new WrapperErro<String>("a");
		a.marcarComoErrado();
		assertTrue(a.isErrado());
		assertEquals("errado", a.getClasse());
		a.marcarComoCerto();
		assertFalse(a.isErrado());
		assertEquals("", a.getClasse());
		List<Wrapper<String>> lista = new ArrayList<Wrapper<String>>();
		lista.add(a);
		lista.add(new WrapperErro<String>("b"));
		// Unwrapping keeps list order, and a null list yields an empty list.
		assertEquals(Arrays.asList("a", "b"), WrapperUtils.getListEntidades(lista));
		assertTrue(WrapperUtils.getListEntidades(null).isEmpty());
	}
}
