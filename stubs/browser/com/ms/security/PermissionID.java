// Stand-in for the Microsoft VM's permission names; only the one that ProxyProperties asks for.
package com.ms.security;

public class PermissionID {
  public static final PermissionID REGISTRY = new PermissionID();
}
