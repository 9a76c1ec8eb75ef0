/*
 * Stand-in: java.security.acl.Group, which left the JDK in 14. PicketBox's SimpleGroup implements
 * it and LdapDBLoginModule returns it; the tests put this class on the boot class path.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

    boolean addMember(Principal user);

    boolean removeMember(Principal user);

    boolean isMember(Principal member);

    Enumeration<? extends Principal> members();
}
