/*
 * Abstract JPA mapped superclass holding the columns every user entity shares: a
 * sequence-generated id, a unique login, name, password, a flag that forces a password change, an
 * optional email, validity start and end dates, and the date of the last password change. It
 * implements CITSPrincipal but leaves setPerfils and getPerfils to subclasses, which become the
 * concrete entities and map their own profile relation. The Principal name it reports is the
 * display name, not the login.
 */
package br.cits.commons.citsSecurity.business.entity;

import br.cits.commons.citsbusiness.hibernate.validator.Label;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.validator.Email;
import org.hibernate.validator.NotEmpty;
import org.hibernate.validator.NotNull;

/**
 * Extender esta classe para implementar as entidades de usuário do sistema
 * 
 * 	@Login
 * 	@Nome
 *	@Password
 *	@Obrigatorio_alt_senha
 *	@Email
 *	@DT Validade Inicio e Fim
 *	@Data Ultima Alteracao senha
 */
@MappedSuperclass
public abstract class BasicUsuario implements CITSPrincipal {

	private static final long serialVersionUID = 6901485851170382813L;

	/**
	 * Filled from the database sequence SEQ_USUARIO when the row is inserted, so it stays null on
	 * a new, unsaved instance.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="SEQ_USUARIO")
	@Column(name="ID")
	private Long id;

	/**
	 * Login must be unique across users, at most 40 characters, and is validated as neither null
	 * nor empty before persisting.
	 */
	@Column(name="login", nullable=false, length=40, unique=true)
	@NotNull
	@NotEmpty
	@Label("lblUsuarioLogin")
	private String login;

	@Column(name="nome", nullable=false, length=100)
	@NotNull
	@NotEmpty
	@Label("lblUsuarioNome")
	private String nome;

	/**
	 * The column holds at most 50 characters, so whatever value is stored here, plain or encoded,
	 * must fit that length.
	 */
	@Column(name="PASSWORD", nullable=false, length=50)
	@NotNull
	@NotEmpty
	@Label("lblUsuarioPassword")
	private String password;
	
	/**
	 * Primitive boolean, so the column is never null and a new instance starts as false.
	 */
	@Column(name="OBRIGATORIO_ALT_SENHA", nullable=false)
	private boolean obrigatorioAlterarSenha;
	

	@Column(name="EMAIL", nullable=true, length=50)
	@Email
	@Label("lblUsuarioEmail")
	private String email;
	
	/**
	 * TemporalType.DATE keeps only the day, so any time of day set here is lost on reload.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name="DT_VALIDADE_INICIO", nullable=true)
	private Date dataValidadeInicio;
	

	@Temporal(TemporalType.DATE)
	@Column(name="DT_VALIDADE_FIM", nullable=true)
	private Date dataValidadeFim;
	
	/**
	 * AbstractMBeanSessaoUsuario treats a null value as a password that has already expired.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name="DT_ULT_ALT_PASSWORD", nullable=true)
	private Date dataUltimaAlteracaoPassword;
	
	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isObrigatorioAlterarSenha() {
		return obrigatorioAlterarSenha;
	}
	public void setObrigatorioAlterarSenha(boolean obrigatorioAlterarSenha) {
		this.obrigatorioAlterarSenha = obrigatorioAlterarSenha;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Date getDataValidadeInicio() {
		return dataValidadeInicio;
	}
	public void setDataValidadeInicio(Date dataValidadeInicio) {
		this.dataValidadeInicio = dataValidadeInicio;
	}
	public Date getDataValidadeFim() {
		return dataValidadeFim;
	}
	public void setDataValidadeFim(Date dataValidadeFim) {
		this.dataValidadeFim = dataValidadeFim;
	}
	public Date getDataUltimaAlteracaoPassword() {
		return dataUltimaAlteracaoPassword;
	}
	public void setDataUltimaAlteracaoPassword(Date dataUltimaAlteracaoPassword) {
		this.dataUltimaAlteracaoPassword = dataUltimaAlteracaoPassword;
	}
	/**
	 * Principal.getName answers with nome rather than login, so code that needs the login must
	 * call getLogin.
	 */
	@Override
	public String getName() {
		return this.nome;
	}
	/**
	 * Returns the same value as getId.
	 */
	@Override
	public Long getPK() {
		return this.id;
	}

	
}
