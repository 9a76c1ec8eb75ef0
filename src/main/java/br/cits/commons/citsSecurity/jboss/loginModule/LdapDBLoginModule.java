package br.cits.commons.citsSecurity.jboss.loginModule;

import java.security.acl.Group;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.spi.LdapExtLoginModule;

/**
 * Se for logar direto no BD usar UsernamePasswordLoginModule e no jboss-web.xml,
 * colocar o nome do datasource
 *
 */
public class LdapDBLoginModule extends LdapExtLoginModule{

	/**
	 * Authentication stays with the LDAP superclass, and roles come from the database. Options
	 * dsJndiName and rolesQuery must be set. The query takes the username as its only parameter
	 * and must return a ROLEID column.
	 */
	@Override
	protected Group[] getRoleSets() throws LoginException {

        // JBoss reads a user's roles from the group named Roles.
        Group group = new SimpleGroup("Roles");
        Connection conx = null;

        try {

            String jndiDB = (String) this.options.get("dsJndiName");

            String rolesQuery = (String) this.options.get("rolesQuery");

            InitialContext ic = new InitialContext();

            // Get a connection to the database
            DataSource ds = (DataSource) ic.lookup(jndiDB);
            conx = ds.getConnection();

            PreparedStatement ps = conx.prepareStatement(rolesQuery);

            ps.setString(1,this.getUsername());

            ResultSet rs = ps.executeQuery();

            // Add the Roles
            while(rs.next()){
                String role = rs.getString("ROLEID");
                group.addMember(new SimplePrincipal(role));
            }
            rs.close();
            ps.close();

        } catch (NamingException e) {
            e.printStackTrace();
            throw new LoginException(e.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new LoginException(e.toString());
        } finally{
            // Closing in finally returns the connection even when the lookup or query failed.
            if (conx != null) {
                try {
                    conx.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // A naming or SQL error fails the login instead of returning a group with no roles.
        return new Group[] {group};
	}

	
	/**
	 * The role-search options are written after the superclass setup. getRoleSets above does not
	 * read them. JAAS hands in a read-only map, so they go into a copy that the superclass keeps.
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map sharedState, Map options) {
		options = new HashMap(options);
		super.initialize(subject, callbackHandler, sharedState, options);
		options.put("rolesCtxDN", ""); //não usar
		options.put("roleFilter", "(member={1})");
		options.put("roleAttributeID", "cn");
		options.put("roleAttributeIsDN", "false");
		options.put("roleRecursion", "0");
	}
}
