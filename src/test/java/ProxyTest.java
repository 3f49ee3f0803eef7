/*
 * Checks three things. First, the driver reaches the server through each proxy that Proxies
 * starts. Second, ProxyProperties gathers proxy settings from system properties, a Navigator prefs
 * file, or an Internet Settings key kept under java.util.prefs. Third, the applet's proxy controls
 * carry those settings into a run. Several tests change global system properties, user.home and
 * the preferences tree. restore therefore runs after each test: it clears every key in KEYS and
 * puts back the vendor and home captured when the test instance was built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;

import stub.AppletHost;
import stub.Local;
import stub.Proxies;

/** Sessions through SOCKS v4, v5 and CONNECT proxies, ProxyProperties, the applet's proxy run. */
public class ProxyTest {
  /**
   * Every proxy system property a test here may set; restore clears all of them.
   */
  static final String[] KEYS = {"socksProxyHost", "socksProxyPort", "http.proxyHost",
    "http.proxyPort", "https.proxyHost", "https.proxyPort", "ftpProxyHost", "ftpProxyPort",
    "network.proxy.type"};
  /**
   * JUnit builds one instance per test method, so these hold the values seen before that test
   * changed anything.
   */
  final String vendor = System.getProperty("java.vendor"), home = System.getProperty("user.home");

  @After
  public void restore() {
    for (String key : KEYS) System.clearProperty(key);
    System.setProperty("java.vendor", vendor);
    System.setProperty("user.home", home);
  }

  /**
   * Opens one connection through the proxy at localhost:port and returns "rows count". For
   * example, "3 3" means three my_courses rows for department 300 and three departments. An
   * SQLException is returned as its message, so a proxy failure becomes a string the test can
   * compare.
   */
  static String session(String type, int port, String uid, String pwd) throws Exception {
    Class.forName("ids.sql.IDSDriver");
    Properties p = new Properties();
    p.put("proxy_host", "localhost:" + port);
    // A null type leaves proxy_type unset, so the driver falls back to its own choice.
    if (type != null) p.put("proxy_type", type);
    p.put("proxy_uid", uid);
    p.put("proxy_pwd", pwd);
    // try-with-resources closes the connection even when a query throws.
    try (Connection c = DriverManager.getConnection(Local.url(""), p)) {
      // The named query is sent as the statement text and takes one parameter, the department id
      // 300.
      PreparedStatement ps = c.prepareStatement("<sql name=my_courses>");
      ps.setShort(1, (short)300);
      ResultSet rs = ps.executeQuery();
      int n = 0;
      while (rs.next()) n++;
      rs = c.createStatement().executeQuery("select count(*) from departments");
      rs.next();
      return n + " " + rs.getInt(1);
    } catch (SQLException e) { return e.getMessage(); }
  }

  @Test
  public void sessionsThroughEachProxyType() throws Exception {
    Proxies.start();
    String user = Proxies.USER, pwd = Proxies.PASSWORD;
    // Each proxy_type value is paired with the proxy port it is shown to work with, with and
    // without a user name and password.
    assertEquals("3 3", session("1", Proxies.socks, "", ""));
    assertEquals("3 3", session("2", Proxies.socks, "", ""));
    assertEquals("3 3", session("2", Proxies.socksWithUser, user, pwd));
    assertEquals("3 3", session("4", Proxies.connect, "", ""));
    assertEquals("3 3", session("4", Proxies.connectWithUser, user, pwd));
    // A session still succeeds with no proxy_type against the SOCKS port, and with type 7 against
    // the CONNECT port.
    assertEquals("3 3", session(null, Proxies.socks, "", ""));
    assertEquals("3 3", session("7", Proxies.connect, "", ""));
    // A wrong password surfaces as the proxy's own refusal inside the message, not as an answer
    // from the server.
    assertEquals("java.io.IOException: SOCKS v5 proxy authentication failed",
                 session("2", Proxies.socksWithUser, user, "wrong"));
    assertEquals("java.io.IOException: HTTP/1.0 401 Unauthorized",
                 session("4", Proxies.connectWithUser, user, "wrong"));
  }

  @Test
  public void fromSystemProperties() {
    System.setProperty("socksProxyHost", "socks.example");
    System.setProperty("https.proxyPort", "8443");
    // ProxyProperties copies the values when it is built: clearing socksProxyHost afterwards does
    // not change p, and keys never set read back as null.
    ProxyProperties p = new ProxyProperties();
    System.clearProperty("socksProxyHost");
    assertEquals("socks.example", p.getProperty("socksProxyHost"));
    assertEquals("8443", p.getProperty("https.proxyPort"));
    assertNull(p.getProperty("http.proxyHost"));
  }

  /**
   * Writes the prefs into a fresh temporary directory used as user.home and sets the vendor that
   * the code checks for. The proxy properties are cleared first, so the file is the only possible
   * source.
   */
  static ProxyProperties navigator(String file, String prefs) throws Exception {
    Path dir = Files.createTempDirectory("navigator");
    Files.writeString(dir.resolve(file), prefs);
    System.setProperty("user.home", dir.toString());
    System.setProperty("java.vendor", "Netscape Communications Corporation");
    for (String key : KEYS) System.clearProperty(key);
    return new ProxyProperties();
  }

  @Test
  public void fromNavigatorPrefs() throws Exception {
    // The file covers numeric and string values, extra spaces around a value, parentheses inside a
    // quoted host, an empty string, and an unrelated key that must not show up.
    ProxyProperties p = navigator("prefs.js", "// Mozilla User Preferences\n"
      + "user_pref(\"network.proxy.type\", 1);\n"
      + "user_pref(\"network.proxy.http\", \"web.example\");\n"
      + "user_pref(\"network.proxy.http_port\", 3128);\n"
      + "user_pref(\"network.proxy.ssl\",  \"secure.example\" );\n"
      + "user_pref(\"network.proxy.ssl_port\", 443);\n"
      + "user_pref(\"network.hosts.socks_server\", \"socks(1).example\");\n"
      + "user_pref(\"network.hosts.socks_serverport\", 1080);\n"
      + "user_pref(\"network.proxy.ftp\", \"\");\n"
      + "user_pref(\"browser.startup.page\", \"x\");\n");
    assertEquals("web.example", p.getProperty("http.proxyHost"));
    assertEquals("3128", p.getProperty("http.proxyPort"));
    assertEquals("secure.example", p.getProperty("https.proxyHost"));
    assertEquals("443", p.getProperty("https.proxyPort"));
    assertEquals("socks(1).example", p.getProperty("socksProxyHost"));
    assertEquals("1080", p.getProperty("socksProxyPort"));
    // An empty string in the file stays an empty host, not null.
    assertEquals("", p.getProperty("ftpProxyHost"));

    // With preferences.js and type 2, the type is published as the system property
    // network.proxy.type, and no http proxy host is taken from the file.
    p = navigator("preferences.js", "user_pref(\"network.proxy.type\", 2);\n"
      + "user_pref(\"network.proxy.http\", \"web.example\");\n");
    assertEquals("2", System.getProperty("network.proxy.type"));
    assertNull(p.getProperty("http.proxyHost"));
  }

  /**
   * Stores ProxyEnable and ProxyServer under the registry path in the user preferences, then
   * builds ProxyProperties as the Microsoft vendor. The finally block removes the whole registry
   * node and the proxy keys whether or not the constructor throws.
   */
  static ProxyProperties microsoft(byte[] enable, String servers) throws Exception {
    Preferences key = Preferences.userRoot()
      .node("registry/3/Software/Microsoft/Windows/CurrentVersion/Internet Settings");
    key.putByteArray("ProxyEnable", enable);
    key.put("ProxyServer", servers);
    System.setProperty("java.vendor", "Microsoft Corp.");
    try {
      return new ProxyProperties();
    } finally {
      Preferences.userRoot().node("registry").removeNode();
      for (String k : KEYS) System.clearProperty(k);
    }
  }

  @Test
  public void fromInternetSettingsRegistry() throws Exception {
    // A single host:port with no scheme prefix applies to http, https and ftp, but not to socks.
    ProxyProperties p = microsoft(new byte[] {1, 0, 0, 0}, "proxy.example:8080");
    assertEquals("proxy.example", p.getProperty("http.proxyHost"));
    assertEquals("8080", p.getProperty("https.proxyPort"));
    assertEquals("proxy.example", p.getProperty("ftpProxyHost"));
    assertNull(p.getProperty("socksProxyHost"));

    // A semicolon-separated list sets each scheme's own host and port. For example, ftp=files has
    // no port, so ftpProxyPort is the empty string, not null.
    p = microsoft(new byte[] {0, 0, 0, 1}, "http=web:81;https=secure:444;socks=socks:1080;ftp=files");
    assertEquals("web", p.getProperty("http.proxyHost"));
    assertEquals("81", p.getProperty("http.proxyPort"));
    assertEquals("secure", p.getProperty("https.proxyHost"));
    assertEquals("444", p.getProperty("https.proxyPort"));
    assertEquals("socks", p.getProperty("socksProxyHost"));
    assertEquals("1080", p.getProperty("socksProxyPort"));
    assertEquals("files", p.getProperty("ftpProxyHost"));
    assertEquals("", p.getProperty("ftpProxyPort"));

    // With these ProxyEnable bytes nothing is taken, even though the server string is valid, so
    // the result is empty.
    p = microsoft(new byte[] {0, 1, 1, 0}, "proxy.example:8080");
    assertTrue(p.isEmpty());
  }

  static Object field(AppTest applet, String name) throws Exception {
    // Reuses AppTestTest's reflection helper, so both tests read fields the same way.
    return AppTestTest.field(applet, name);
  }

  @Test
  public void appletRunsThroughTheChosenProxy() throws Exception {
    Proxies.start();
    // The proxy properties are set before the applet is built and shown. restore is then called
    // right after show, so later steps see only what the applet took in up to then.
    System.setProperty("https.proxyHost", "localhost");
    System.setProperty("https.proxyPort", Integer.toString(Proxies.connect));
    System.setProperty("socksProxyHost", "localhost");
    System.setProperty("socksProxyPort", Integer.toString(Proxies.socks));
    AppTest applet = new AppTest();
    Frame frame = AppletHost.show(applet, Local.port());
    restore();
    try {
      TextField status = (TextField)field(applet, "status"), pxHost = (TextField)field(applet, "pxHost");
      Checkbox proxy = (Checkbox)field(applet, "proxy");
      Choice pxType = (Choice)field(applet, "pxType");
      AppTestTest.waitFor(status, "Ready");
      // The proxy host field stays disabled until the proxy checkbox is ticked.
      assertFalse(pxHost.isEnabled());
      proxy.setState(true);
      // Checkbox.setState does not notify listeners, so the item event is delivered by hand.
      applet.itemStateChanged(new ItemEvent(proxy, ItemEvent.ITEM_STATE_CHANGED, proxy, ItemEvent.SELECTED));
      assertTrue(pxHost.isEnabled());
      // Once the proxy is enabled, the field shows the host and port from the https settings,
      // which here point at the CONNECT proxy.
      assertEquals("localhost:" + Proxies.connect, pxHost.getText());
      AppTestTest.run(applet);
      assertEquals("Done.", status.getText());

      // Selecting the first entry and sending the event switches the field to the socksProxyHost
      // and socksProxyPort values.
      pxType.select(0);
      applet.itemStateChanged(new ItemEvent(pxType, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
      assertEquals("localhost:" + Proxies.socks, pxHost.getText());
      AppTestTest.run(applet);
      assertEquals("Done.", status.getText());

      // The second entry is used with the SOCKS port that checks credentials. textWin is cleared
      // first so endsWith looks only at this run's output.
      pxType.select(1);
      pxHost.setText("localhost:" + Proxies.socksWithUser);
      ((TextField)field(applet, "px_uid")).setText(Proxies.USER);
      ((TextField)field(applet, "px_pwd")).setText(Proxies.PASSWORD);
      ((TextArea)field(applet, "textWin")).setText("");
      AppTestTest.run(applet);
      assertEquals("Done.", status.getText());
      String text = ((TextArea)field(applet, "textWin")).getText();
      assertTrue(text, text.endsWith("5 300 Databases 3 \n6 300 Networks <null> \n"));

      ((TextField)field(applet, "px_pwd")).setText("wrong");
      AppTestTest.run(applet);
      // The proxy's IOException reaches the status wrapped in an SQLException.
      assertEquals("java.sql.SQLException: java.io.IOException: SOCKS v5 proxy authentication failed",
                   status.getText());
    } finally {
      frame.dispose();
    }
  }
}
