/*
 * Checks a bean's start and end dates, using the settings that initialize copies from the
 * annotation before any isValid call. isValid finds both getters through ReflectionHelper, invokes
 * them, and accepts only two Dates whose end is not before the start. getPropriedades hands the
 * labels to PropertyMessageInterpolator so they can be placed into the message.
 */
package br.cits.commons.citsbusiness.hibernate.validator;

import br.cits.commons.citsbusiness.util.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.hibernate.validator.Validator;

public class DataInicioFimValidator implements Validator<DataInicioFim>, PropertyValidator {
	private String propriedadeDataInicial;
	private String propriedadeDataFinal;
	private Label[] propriedades;
	private boolean ignoraNull;

	public void initialize(DataInicioFim parameters) {
        propriedadeDataInicial = parameters.campoDataInicial();
        propriedadeDataFinal = parameters.campoDataFinal();
        propriedades = parameters.labelPropriedades();
        this.ignoraNull = parameters.ignoraNull();
    }

	public boolean isValid(Object value) {
		if (value == null) {
			return false;
		}
		try {
			Method getDataInicial = ReflectionHelper
					.getMetodo(value, null, ReflectionHelper.Metodo.GET, propriedadeDataInicial);
			Method getDataFinal = ReflectionHelper.getMetodo(value, null, ReflectionHelper.Metodo.GET, propriedadeDataFinal);
			
			Object objDataInicial = getDataInicial.invoke(value);
			Object objDataFinal = getDataFinal.invoke(value);

			// ignoraNull decides only when both values are null; a single null fails the
			// instanceof check below.
			if (objDataInicial == null && objDataFinal == null){
				if(ignoraNull){
					return true;
				}else{
					return false;
				}
			}
			
			if (!(objDataInicial instanceof Date) 
					|| !(objDataFinal instanceof Date)) {
				return false;
			}
			
			Date dataInicial = (Date) objDataInicial;
			Date dataFinal = (Date) objDataFinal;
			
			// The check uses the strict before, so a start and end at the same instant pass.
			if(dataFinal.before(dataInicial)){
				return false;
			}
			
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (IllegalAccessException e) {
			return false;
		} catch (InvocationTargetException e) {
			return false;
		}
	}

	public Label[] getPropriedades() {
		return this.propriedades;
	}

}
