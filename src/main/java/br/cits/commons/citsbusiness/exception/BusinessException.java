/*
 * Checked exception that carries a CodigoErro, whose getIdBundle() value becomes the exception
 * message. It also holds an optional payload of any type, which is attached after construction
 * through setMaisInfo.
 */
package br.cits.commons.citsbusiness.exception;

/**
 * 
 * Excessão da camada de negócio do sistema
 * 
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = -716415500054371446L;

	private CodigoErro codigo;

	private Object maisInfo;

	public BusinessException(CodigoErro codigo, Throwable tw) {
		// A null codigo fails here with a NullPointerException before any field is assigned.
		super(codigo.getIdBundle(), tw);
		this.codigo = codigo;
	}

	public BusinessException(CodigoErro codigo) {
		super(codigo.getIdBundle());
		this.codigo = codigo;
	}

	public CodigoErro getCodigo() {
		return codigo;
	}

	public void setMaisInfo(Object maisInfo) {
		this.maisInfo = maisInfo;
	}

	public Object getMaisInfo() {
		return maisInfo;
	}
}
