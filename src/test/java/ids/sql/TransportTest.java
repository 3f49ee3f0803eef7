/*
 * Runs one fixed session over each route the driver can take to the test server and compares the
 * output with ROWS. The session runs the named prepared query and echoes a 70000-byte value sent
 * as a stream. It then counts departments through a plain statement, so one string covers
 * parameters, long values and simple queries. A second test checks which ssl values in the URL are
 * accepted and which are refused.
 */
package ids.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

import stub.Local;

/** The routes to the server besides a direct wire: HTTP tunnel, redirect, named pipe; and ssl=. */
public class TransportTest {
  /** The applet's prepared query and a long value through a stream, over the URL's route. */
  static String session(String url) throws Exception {
    Class.forName("ids.sql.IDSDriver");
    Connection c = DriverManager.getConnection(url);
    // The statement text is a named query tag rather than SQL; its one parameter is 300, set as a
    // short.
    PreparedStatement p = c.prepareStatement("<sql name=my_courses>");
    p.setShort(1, (short)300);
    ResultSet rs = p.executeQuery();
    StringBuilder titles = new StringBuilder();
    while (rs.next()) titles.append(rs.getString("TITLE")).append(';');
    p.close();
    PreparedStatement echo = c.prepareStatement("select cast(? as varchar(100000))");
    // 70000 zero bytes go in as a stream, and only the length of the echoed string goes into the
    // result.
    echo.setAsciiStream(1, new ByteArrayInputStream(new byte[70000]), 70000);
    rs = echo.executeQuery();
    rs.next();
    titles.append(rs.getString(1).length());
    Statement st = c.createStatement();
    rs = st.executeQuery("select count(*) from departments");
    rs.next();
    titles.append(';').append(rs.getInt(1));
    st.close();
    c.close();
    return titles.toString();
  }

  /**
   * Three titles, the echoed length and the department count, each followed by ';' except the
   * last.
   */
  static final String ROWS = "Programming in Java;Databases;Networks;70000;3";

  @Test
  public void sameRowsOverEveryRoute() throws Exception {
    int port = Local.port();
    // http=1 selects the HTTP tunnel, first alone and then with mts=1; the next two URLs reach the
    // server through the HTTP paths they name.
    assertEquals(ROWS, session(Local.url("&http=1")));
    assertEquals(ROWS, session(Local.url("&http=1&mts=1")));
    assertEquals(ROWS, session("jdbc:ids://localhost:" + port + "/scripts/idsa.dll/conn?dsn=IDSExamples"));
    assertEquals(ROWS, session("jdbc:ids://localhost:" + port + "/cgi/idsc/conn?dsn=IDSExamples&mts=1"));
    // Host '.' takes the named pipe that Local opened at \\.\pipe\jdbc_ids. The next URL names
    // server srv, so its pipe is opened first.
    assertEquals(ROWS, session("jdbc:ids://./conn?dsn=IDSExamples"));
    Local.server.listenPipe(Path.of("\\\\srv\\pipe\\jdbc_ids"));
    assertEquals(ROWS, session("jdbc:ids://./srv/conn?dsn=IDSExamples"));

    // a direct connect that fails goes on through HTTP tunnelling, here through an HTTP proxy
    int closed;
    // Binding and closing a server socket leaves a loopback port that refuses connections, so the
    // direct connect fails and tunnelling takes over.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      closed = s.getLocalPort();
    }
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", Integer.toString(port));
    // Emptied because Java's default non-proxy list exempts localhost, which would bypass the
    // proxy.
    System.setProperty("http.nonProxyHosts", "");
    try {
      assertEquals(ROWS, session("jdbc:ids://localhost:" + closed + "/conn?dsn=IDSExamples"));
    } finally {
      // Cleared in finally so later tests connect without the proxy even if this one fails.
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      System.clearProperty("http.nonProxyHosts");
    }
  }

  static String refusal(String url) {
    try {
      DriverManager.getConnection(url).close();
    } catch (SQLException e) { return e.getMessage(); }
    fail("connected: " + url);
    return null;
  }

  @Test
  public void sslReachesTheEditionsRefusal() throws Exception {
    // Each of these values is accepted as a switch and gets as far as the "SSL not supported"
    // IOException. By contrast, ssl=0 runs the normal session and ssl=x is refused as an unknown
    // switch.
    for (String value : new String[] {"1", "i&keyClass=Key", "j&CipherSuite_1=RC4", "k"})
      assertTrue(value, refusal(Local.url("&ssl=" + value)).startsWith("java.io.IOException: SSL not supported"));
    assertEquals(ROWS, session(Local.url("&ssl=0")));
    assertEquals("Unknown switch ssl=x", refusal(Local.url("&ssl=x")));
  }
}
