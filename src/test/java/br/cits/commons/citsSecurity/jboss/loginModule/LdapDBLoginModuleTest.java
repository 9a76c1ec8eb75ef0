/*
 * Runs LdapDBLoginModule through a real JAAS LoginContext against an in-memory LDAP directory and
 * an in-memory HSQLDB roles table. The directory holds the password, the table holds the roles,
 * and a JNDI factory installed as a system property hands out the table's DataSource. sobe must
 * run before any login, because the factory and the options read the static ldap and banco fields;
 * desce undoes the global property.
 */
package br.cits.commons.citsSecurity.jboss.loginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.net.InetAddress;
import java.security.Principal;
import java.security.acl.Group;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.hsqldb.jdbc.jdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapDBLoginModuleTest {

	private static InMemoryDirectoryServer ldap;
	private static jdbcDataSource banco;

	/** O JNDI do servidor de aplicação: entrega o DataSource das roles. */
	public static class Jndi implements InitialContextFactory {
		/**
		 * Every new InitialContext gets a fresh mock whose only stubbed lookup is the roles
		 * DataSource name also passed as dsJndiName.
		 */
		public Context getInitialContext(Hashtable<?, ?> ambiente) {
			Context contexto = mock(Context.class);
			try {
				when(contexto.lookup("java:/RolesDS")).thenReturn(banco);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return contexto;
		}
	}

	@BeforeClass
	public static void sobe() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=cits,dc=br");
		// This bind DN and password must match bindDN and bindCredential in the login options.
		config.addAdditionalBindCredentials("cn=admin", "admin");
		// Port 0 lets the system choose a free port; the real one is read back with getListenPort
		// when the provider URL is built.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=cits,dc=br", "objectClass: top", "objectClass: domain", "dc: cits");
		ldap.add("dn: ou=people,dc=cits,dc=br", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		// The only person entry, uid ana with password segredo, placed where the baseCtxDN and the
		// (uid={0}) filter in the options point.
		ldap.add("dn: uid=ana,ou=people,dc=cits,dc=br", "objectClass: inetOrgPerson", "uid: ana", "cn: Ana", "sn: Silva",
				"userPassword: segredo");
		ldap.startListening();

		banco = new jdbcDataSource();
		banco.setDatabase("jdbc:hsqldb:mem:roles");
		banco.setUser("sa");
		Connection conexao = banco.getConnection();
		conexao.createStatement().execute("create table USUARIO_ROLE (LOGIN varchar(20), ROLEID varchar(20))");
		conexao.createStatement().execute("insert into USUARIO_ROLE values ('ana', 'admin')");
		conexao.createStatement().execute("insert into USUARIO_ROLE values ('ana', 'user')");
		// A role of another login, which must not show up among ana's roles.
		conexao.createStatement().execute("insert into USUARIO_ROLE values ('bia', 'outra')");
		conexao.close();
		// Set last, after banco exists, because Jndi hands out that static field.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
	}

	@AfterClass
	public static void desce() {
		// The property is JVM-wide, so it is cleared for later test classes.
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		ldap.shutDown(true);
	}

	private static LoginContext login(Subject subject, final String senha) throws LoginException {
		final Map<String, String> opcoes = new HashMap<String, String>();
		opcoes.put("java.naming.provider.url", "ldap://127.0.0.1:" + ldap.getListenPort());
		opcoes.put("bindDN", "cn=admin");
		opcoes.put("bindCredential", "admin");
		opcoes.put("baseCtxDN", "ou=people,dc=cits,dc=br");
		opcoes.put("baseFilter", "(uid={0})");
		opcoes.put("dsJndiName", "java:/RolesDS");
		opcoes.put("rolesQuery", "select ROLEID from USUARIO_ROLE where LOGIN = ?");
		// Returns the same single REQUIRED entry whatever application name is asked, so "cits"
		// below needs no external JAAS configuration file.
		Configuration configuracao = new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String nome) {
				return new AppConfigurationEntry[] { new AppConfigurationEntry(LdapDBLoginModule.class.getName(),
						LoginModuleControlFlag.REQUIRED, opcoes) };
			}
		};
		// Always answers with login ana and the given password; other callback types are left
		// unanswered.
		CallbackHandler handler = new CallbackHandler() {
			public void handle(Callback[] callbacks) {
				for (Callback callback : callbacks) {
					if (callback instanceof NameCallback) {
						((NameCallback) callback).setName("ana");
					} else if (callback instanceof PasswordCallback) {
						((PasswordCallback) callback).setPassword(senha.toCharArray());
					}
				}
			}
		};
		LoginContext contexto = new LoginContext("cits", subject, handler, configuracao);
		contexto.login();
		return contexto;
	}

	@Test
	public void senhaCertaTrazAsRolesDoBanco() throws LoginException {
		Subject subject = new Subject();
		login(subject, "segredo");
		Set<String> roles = new TreeSet<String>();
		for (Group grupo : subject.getPrincipals(Group.class)) {
			if (grupo.getName().equals("Roles")) {
				for (Principal role : Collections.list(grupo.members())) {
					roles.add(role.getName());
				}
			}
		}
		// Exactly admin and user: the Roles group holds ana's rows and not bia's.
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("admin", "user")), roles);
		// More than one principal, so something besides the Roles group was added.
		assertTrue(subject.getPrincipals().size() > 1);
	}

	@Test
	public void senhaErradaFalha() {
		try {
			// segredo is the only password in the directory, so this login must throw.
			login(new Subject(), "errada");
			fail();
		} catch (LoginException e) {
			// esperado
		}
	}
}
