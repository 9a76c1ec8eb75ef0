/*
 * Builds an HQL statement piece by piece and runs it through a JPA EntityManager with named
 * parameters. Callers append raw text and conditions. A condition is skipped when its value is
 * null or blank, so optional search filters can be chained without checks. The first condition
 * opens a where clause and later ones are joined with and. Values are kept in a map under names
 * derived from the field and are bound to the Query only when a result or update method runs.
 * clear resets the text, the where state, the parameters and any cached Query.
 */
package br.cits.commons.citsbusiness.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class HQLQuery<T> {

    /**
     * LIVRE appends the value itself as raw text; EQUAL_ZERO_EMPTY works like EQUAL but also
     * treats a numeric zero as empty.
     */
    private enum TipoCondicao {
	EQUAL, LIKE, BETWEEN, LIVRE, LESS, MORE, EQUAL_ZERO_EMPTY, NOT_EQUAL, LESS_EQUAL, MORE_EQUAL, IN
    };

    private StringBuilder hqlSelect = null;
    /**
     * True once " where " has been written, so later conditions get " and ". setAdicionouWhere
     * sets it when callers write their own where clause through append.
     */
    private boolean adicionouWhere;
    private Map<String, Object> valores;
    private EntityManager em;
    /**
     * When prepararQuery is true, the first Query created is kept here and reused by later
     * executions until clear(); otherwise a new Query is created on every run.
     */
    private Query qrPreparada = null;
    private boolean prepararQuery = false;

    public HQLQuery(EntityManager em) {
	this.em = em;
	clear();
    }

    public HQLQuery(EntityManager em, boolean prepararQuery) {
	this.em = em;
	this.prepararQuery = prepararQuery;
	clear();
    }

    // Método que retorna um possível nome do parâmetro HQL (baixo acoplamento
    // com o que já existe)
    private String getParameterName(String key) {
	// Returns the key itself if it is free, otherwise the first free key_2, key_3 and so on. For
	// example, two appendEqual calls on "a.id" get "a_id" and "a_id_2".
	if (!this.valores.containsKey(key))
	    return key;

	int index = 2;
	while (true) {
	    StringBuilder sb = new StringBuilder();
	    sb.append(key);
	    sb.append("_");
	    sb.append(index);
	    if (!this.valores.containsKey(sb.toString()))
		return sb.toString();

	    index++;
	}
    }

    private void appendCondicao(String campo, Object valor, Object valorFim,
	    TipoCondicao tipo) {

	// A null value, or one whose toString is blank after trimming, drops the whole condition, and
	// that includes raw LIVRE text.
	if (valor == null || valor.toString().trim().isEmpty()) {
	    return;
	}

	if (tipo == TipoCondicao.BETWEEN) {
	    // A range with a missing end is dropped entirely rather than turned into a one-sided
	    // comparison.
	    if (valorFim == null || valorFim.toString().trim().isEmpty())
		return;

	} else if (tipo == TipoCondicao.EQUAL_ZERO_EMPTY) {
	    // Zero counts as empty only for Integer, Long and Short; any other numeric type is still
	    // added.
	    if ((valor instanceof Integer) && (((Integer) valor).equals(0))) {
		return;

	    } else if ((valor instanceof Long) && (((Long) valor).equals(0L))) {
		return;

	    } else if ((valor instanceof Short)
		    && (((Short) valor).equals((short) 0))) {
		return;
	    }
	}

	if (adicionouWhere)
	    hqlSelect.append(" and ");
	else {
	    hqlSelect.append(" where ");
	    adicionouWhere = true;
	}

	// Adiciona o campo ao HQL
	if (tipo == TipoCondicao.LIVRE) {
	    hqlSelect.append(valor.toString());

	} else if (tipo == TipoCondicao.IN) {
	    hqlSelect.append(campo);
	    hqlSelect.append(" in (:");
	    // The dot-to-underscore rule turns "p.status" into parameter "p_status", and the whole
	    // list is bound to that single parameter.
	    String param = this.getParameterName(campo.replace('.', '_'));
	    hqlSelect.append(param);
	    hqlSelect.append(")");
	    valores.put(param, valor);

	} else if (tipo == TipoCondicao.BETWEEN) {
	    hqlSelect.append(campo);
	    // campo is written with its dots, then reused with underscores for the names. For example,
	    // "p.data" gives "p.data between :p_data_ini AND :p_data_fim".
	    campo = campo.replace('.', '_');

	    String param_ini = this.getParameterName(campo + "_ini");
	    String param_fim = this.getParameterName(campo + "_fim");

	    hqlSelect.append(" between ");
	    hqlSelect.append(":" + param_ini + " AND ");
	    hqlSelect.append(":" + param_fim);
	    valores.put(param_ini, valor);
	    valores.put(param_fim, valorFim);

	} else {
	    hqlSelect.append(campo);

	    if (tipo == TipoCondicao.LIKE)
		hqlSelect.append(" like :");
	    else if (tipo == TipoCondicao.LESS)
		hqlSelect.append("<:");
	    else if (tipo == TipoCondicao.LESS_EQUAL)
		hqlSelect.append("<=:");
	    else if (tipo == TipoCondicao.MORE)
		hqlSelect.append(">:");
	    else if (tipo == TipoCondicao.MORE_EQUAL)
		hqlSelect.append(">=:");
	    else if (tipo == TipoCondicao.NOT_EQUAL) {
		hqlSelect.append("<>:");
	    } else
		hqlSelect.append("=:");

	    String param = this.getParameterName(campo.replace('.', '_'));
	    hqlSelect.append(param);

	    // LIKE values are wrapped in % on both sides, so appendLike("nome", "ana") matches any
	    // nome that contains ana.
	    if (tipo == TipoCondicao.LIKE)
		valores.put(param, "%" + valor.toString() + "%");
	    else
		valores.put(param, valor);
	}
    }

    // add any kind of statement
    public HQLQuery<T> append(String statement) {
	// A leading space is always added, so pieces need no spacing of their own.
	hqlSelect.append(" " + statement);
	return this;
    }

    public HQLQuery<T> appendEqual(String campo, Object valor) {
	appendCondicao(campo, valor, null, TipoCondicao.EQUAL);
	return this;
    }

    public HQLQuery<T> appendNotEqual(String campo, Object valor) {
	appendCondicao(campo, valor, null, TipoCondicao.NOT_EQUAL);
	return this;
    }

    public HQLQuery<T> appendEqual(String campo, Object valor,
	    boolean zeroIsEmpty) {

	if (zeroIsEmpty) {
	    appendCondicao(campo, valor, null, TipoCondicao.EQUAL_ZERO_EMPTY);
	} else {
	    appendCondicao(campo, valor, null, TipoCondicao.EQUAL);
	}
	return this;
    }

    public HQLQuery<T> appendLess(String campo, Object valor) {
	appendCondicao(campo, valor, null, TipoCondicao.LESS);
	return this;
    }

    public void appendLessEqual(String campo, Object valor) {
	appendCondicao(campo, valor, null, TipoCondicao.LESS_EQUAL);
    }

    public HQLQuery<T> appendMore(String campo, Object valor) {
	appendCondicao(campo, valor, null, TipoCondicao.MORE);
	return this;
    }

    public void appendMoreEqual(String campo, Object valor) {
	appendCondicao(campo, valor, null, TipoCondicao.MORE_EQUAL);
    }

    public HQLQuery<T> appendLike(String campo, String valor) {
	appendCondicao(campo, valor, null, TipoCondicao.LIKE);
	return this;
    }

    public HQLQuery<T> appendBetween(String campo, Object valorIni,
	    Object valorFim) {
	appendCondicao(campo, valorIni, valorFim, TipoCondicao.BETWEEN);
	return this;
    }

    public HQLQuery<T> appendCondicao(String statement) {
	appendCondicao(null, statement, null, TipoCondicao.LIVRE);
	return this;
    }

    public HQLQuery<T> appendIn(String campo,
	    List<? extends Object> valores) {
	appendCondicao(campo, valores, null, TipoCondicao.IN);
	return this;
    }

    public void clear() {
	hqlSelect = new StringBuilder();
	adicionouWhere = false;
	valores = new HashMap<String, Object>();
	qrPreparada = null;
    }

    public void setParameter(String nome, Object valor) {
	// Uses the same dot-to-underscore rule as the conditions and overwrites any value already
	// stored under that name.
	valores.put(nome.replace('.', '_'), valor);
    }

    private void assignParameters(Query qr) {
	// Every stored value is bound, so the HQL must name each parameter in the map. A reused
	// prepared Query gets the current values bound again on each run.
	Iterator<String> ite = this.valores.keySet().iterator();
	while (ite.hasNext()) {
	    String campo = ite.next();
	    qr.setParameter(campo, this.valores.get(campo));
	}
    }

    @SuppressWarnings("unchecked")
    public List<T> getResultList() {
	// A new Query is built from the current text unless preparation is on and one is cached. In
	// that case, text appended after the first run is not seen until clear().
	if ((this.qrPreparada == null) || (!prepararQuery))
	    this.qrPreparada = em.createQuery(hqlSelect.toString());

	assignParameters(this.qrPreparada);
	return this.qrPreparada.getResultList();
    }

    @SuppressWarnings("unchecked")
    public List<T> getResultList(int first, int max) {
	if ((this.qrPreparada == null) || (!prepararQuery))
	    this.qrPreparada = em.createQuery(hqlSelect.toString());

	// first is the zero-based offset and max is the page size; both stay set on a cached prepared
	// Query.
	this.qrPreparada.setFirstResult(first);
	this.qrPreparada.setMaxResults(max);

	assignParameters(this.qrPreparada);
	return this.qrPreparada.getResultList();
    }

    @SuppressWarnings("unchecked")
    public T getSingleResult() {
	if ((this.qrPreparada == null) || (!prepararQuery))
	    this.qrPreparada = em.createQuery(hqlSelect.toString());

	assignParameters(this.qrPreparada);
	// JPA getSingleResult throws when there is no row or when there is more than one.
	return (T) this.qrPreparada.getSingleResult();
    }

    public void setAdicionouWhere(boolean adicionouWhere) {
	this.adicionouWhere = adicionouWhere;
    }

    public int executeUpdate() {
	if ((this.qrPreparada == null) || (!prepararQuery))
	    this.qrPreparada = em.createQuery(hqlSelect.toString());

	assignParameters(this.qrPreparada);
	return this.qrPreparada.executeUpdate();
    }

    /**
     * Returns null until one of the execute methods has run, and again after clear().
     */
    public Query getQuery() {
	return this.qrPreparada;
    }
}
