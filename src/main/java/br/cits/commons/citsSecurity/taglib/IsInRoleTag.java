package br.cits.commons.citsSecurity.taglib;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * Tag que faz a verificacao se o usuario tem determinada regra.
 * 
 *
 */
public class IsInRoleTag extends TagSupport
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
		int retorno = SKIP_BODY;
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		
		// Roles are comma-separated and trimmed, so "admin, user" checks "admin" and "user". A
		// null list throws NullPointerException; an empty list skips the body.
		StringTokenizer tokenizer = new StringTokenizer(this.roles,",");
		while(tokenizer.hasMoreTokens())
		{	
			if (request.isUserInRole(tokenizer.nextToken().trim()))
			{
				// The first matching role shows the body and ends the loop.
				retorno = EVAL_BODY_INCLUDE;
				break;
			}
		}
		
		return retorno;		
	}
	
	public void release() 
	{
		roles = null;
	}
}
