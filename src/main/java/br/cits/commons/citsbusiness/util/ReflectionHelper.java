/*
 * Builds getter and setter names from field names and looks up methods and annotated fields by
 * reflection.
 */
package br.cits.commons.citsbusiness.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class ReflectionHelper {

	public enum Metodo {
		GET("get"), SET("set");

		private String method;

		private Metodo(String method) {
			this.method = method;
		}

		public String getMetodo() {
			return method;
		}
	}

	public static String getNameMethod(Metodo metodo, String fieldName) {
		StringBuilder name = new StringBuilder(metodo.getMetodo());
		name.append(fieldName);

		// Both prefixes are three characters long, so index 3 is the field's first letter; for
		// example, GET with "nome" gives "getNome". An empty field name makes charAt(3) throw.
		char firstName = name.charAt(3);
		name.deleteCharAt(3);
		name.insert(3, Character.toUpperCase(firstName));

		return name.toString();
	}

	/**
	 * Metódo utilizado para capturar o método de forma dinâmica
	 */
	public static Method getMetodo(Object object, Class<?> parameterTypes,
			Metodo tipoMetodo, String fieldName) {
		Method metodo = null;
		String nomeMetodo = getNameMethod(tipoMetodo, fieldName);

		try {
			if (parameterTypes == null) {
				// getDeclaredMethod sees only methods declared on the object's own class. A
				// missing method is logged and null is returned.
				metodo = object.getClass().getDeclaredMethod(nomeMetodo);

			} else {
				metodo = object.getClass().getDeclaredMethod(nomeMetodo,
						parameterTypes);
			}

		} catch (Exception e) {
			Logger.getLogger(ReflectionHelper.class).error(e);
		}

		return metodo;
	}

	/**
	 * Retorna o campo de uma classe que possui uma determinada anotação
	 */
	public static Field getFieldAnnotatedWith(Class<?> clazz,
			Class<? extends Annotation> annotation) {
		Field[] fields = clazz.getDeclaredFields();
		Field annotatedField = null;
		// The first field in reflection order that carries the annotation is returned, or null if
		// no field does.
		for (Field f : fields) {
			Annotation[] annotations = f.getAnnotations();
			for (Annotation a : annotations) {
				if (a.annotationType().equals(annotation)) {
					annotatedField = f;
					break;
				}
			}

			if (annotatedField != null) {
				break;
			}
		}
		return annotatedField;
	}

}
