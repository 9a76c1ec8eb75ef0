/*
 * Checks the two role tags by running each against a mocked request and page context. avalia
 * grants the user the given roles, hands the tag its comma-separated role list and returns what
 * doStartTag decides. IsInRoleTag is expected to include the body when the user has any listed
 * role, and IsNotInRoleTag is expected to skip it in that same case.
 */
package br.cits.commons.citsSecurity.taglib;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;

public class RoleTagsTest {

	/**
	 * Mockito answers false for every role not stubbed, so only rolesDoUsuario count as held. The
	 * tag's type picks which setRoles to call, because TagSupport declares none.
	 */
	private static int avalia(TagSupport tag, String roles, String... rolesDoUsuario) throws JspException {
		HttpServletRequest request = mock(HttpServletRequest.class);
		for (String role : rolesDoUsuario) {
			when(request.isUserInRole(role)).thenReturn(true);
		}
		PageContext pagina = mock(PageContext.class);
		when(pagina.getRequest()).thenReturn(request);
		tag.setPageContext(pagina);
		if (tag instanceof IsInRoleTag) {
			((IsInRoleTag) tag).setRoles(roles);
		} else {
			((IsNotInRoleTag) tag).setRoles(roles);
		}
		return tag.doStartTag();
	}

	@Test
	public void isInRoleMostraOCorpoComAlgumaRole() throws JspException {
		assertEquals(Tag.EVAL_BODY_INCLUDE, avalia(new IsInRoleTag(), "admin, user", "user"));
		assertEquals(Tag.EVAL_BODY_INCLUDE, avalia(new IsInRoleTag(), "admin", "admin"));
		assertEquals(Tag.SKIP_BODY, avalia(new IsInRoleTag(), "admin, user", "outra"));
		// An empty role list for a user with no roles is expected to skip the body.
		assertEquals(Tag.SKIP_BODY, avalia(new IsInRoleTag(), ""));
	}

	@Test
	public void isNotInRolePulaOCorpoComAlgumaRole() throws JspException {
		assertEquals(Tag.SKIP_BODY, avalia(new IsNotInRoleTag(), "admin, user", "user"));
		assertEquals(Tag.SKIP_BODY, avalia(new IsNotInRoleTag(), "admin", "admin"));
		assertEquals(Tag.EVAL_BODY_INCLUDE, avalia(new IsNotInRoleTag(), "admin, user", "outra"));
	}
}
