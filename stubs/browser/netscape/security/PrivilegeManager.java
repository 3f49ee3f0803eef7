// Stand-in for the Navigator VM's privilege manager, which a browser hands to a signed applet.
// Outside such a browser every privilege is already granted, so asking for one does nothing.
package netscape.security;

public class PrivilegeManager {
  /**
   * Never throws here; Navigator throws ForbiddenTargetException when the privilege is refused.
   */
  public static void enablePrivilege(String target) {}
}
