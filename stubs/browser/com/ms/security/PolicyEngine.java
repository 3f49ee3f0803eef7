// Stand-in for the Microsoft VM's policy engine: outside that VM every permission holds.
package com.ms.security;

public class PolicyEngine {
  /**
   * Never throws here; the Microsoft VM throws a SecurityException when the caller lacks the
   * permission.
   */
  public static void assertPermission(PermissionID id) {}
}
