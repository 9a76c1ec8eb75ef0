package br.cits.commons.citsSecurity.taglib;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * Tag que faz a verificacao se o usuario nao tem nenhuma das regras informadas.
 * 
 *
 */
public class IsNotInRoleTag extends TagSupport 
{
	private static final long serialVersionUID = 2684832075363633189L;
	private String roles = null;	
	
	/**
	 * Retorna a lista das roles
	 * 
	 * @return
	 */
	public String getRoles() 
	{
		return roles;
	}

	/**
	 * Configura a lista das roles
	 * 
	 * @param roles
	 */
	public void setRoles(String roles) 
	{
		this.roles = roles;
	}
	
	@Override
	public int doStartTag() throws JspException 
	{		
		int retorno = EVAL_BODY_INCLUDE;
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		
		// Roles are comma-separated and trimmed. Any matching role sets SKIP_BODY, and the loop
		// goes on to the end. An empty list keeps the starting value; a null list throws
		// NullPointerException.
		StringTokenizer tokenizer = new StringTokenizer(this.roles,",");
		while(tokenizer.hasMoreTokens())
		{			
			if (request.isUserInRole(tokenizer.nextToken().trim()))
				retorno = SKIP_BODY;
		}
		
		return retorno;		
	}
	
	public void release() 
	{
		roles = null;
	}
}
