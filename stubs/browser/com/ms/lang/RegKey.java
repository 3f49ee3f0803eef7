// Stand-in for the Microsoft VM's Windows registry key. The registry is played by the user's
// java.util.prefs tree: root key n is the node "/registry/<n>", a key path is a node below it with
// each '\' as a '/', and a value is an entry of that node (binary values as byte arrays).
package com.ms.lang;

import java.util.prefs.Preferences;

public class RegKey {
  private final Preferences node;

  private RegKey(Preferences node) { this.node = node; }

  public RegKey(RegKey root, String subkey, int access) {
    this(root.node.node(subkey.replace('\\', '/')));
  }

  public static RegKey getRootKey(int key) {
    return new RegKey(Preferences.userRoot().node("registry/" + key));
  }

  public byte[] getBinaryValue(String name) { return node.getByteArray(name, null); }

  public String getStringValue(String name) { return node.get(name, null); }
}
