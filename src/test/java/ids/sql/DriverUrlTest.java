/*
 * Checks how IDSDriver reads jdbc:ids URLs. A URL of another scheme is not accepted, and connect
 * returns null for it. A URL without the /conn path, or without a port and query, is refused as
 * invalid. Quoted option values are unquoted, and an unknown data source or an unreachable host is
 * refused with the matching message. refusal connects through a new driver directly, without
 * DriverManager.
 */
package ids.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

import stub.Local;

/** How the driver reads its URL: jdbc:ids://host[:port]/[cgi]/conn?key=value&key='quoted'... */
public class DriverUrlTest {
  static String refusal(String url) {
    try {
      new IDSDriver().connect(url, new Properties()).close();
    } catch (SQLException e) { return e.getMessage(); }
    fail("connected: " + url);
    return null;
  }

  @Test
  public void urlParsing() throws Exception {
    IDSDriver driver = new IDSDriver();
    // Returning null instead of throwing follows the JDBC rule that lets DriverManager try other
    // drivers.
    assertNull(driver.connect("jdbc:odbc:IDSExamples", new Properties()));
    assertFalse(driver.acceptsURL("jdbc:odbc:IDSExamples"));
    assertTrue(driver.acceptsURL(Local.url("")));
    assertEquals("Invalid connection URL",
                 refusal("jdbc:ids://localhost:" + Local.port() + "?dsn=IDSExamples"));
    assertEquals("Invalid connection URL", refusal("jdbc:ids://localhost/conn"));

    // quoted values may hold '&'; each option ends at the next '&'
    String url = "jdbc:ids://localhost:" + Local.port() + "/conn?dsn='IDSExamples'&rsc=5&mts=0";
    IDSConnection conn = (IDSConnection)DriverManager.getConnection(url);
    // The rsc option lands in the connection's rsc field, and the quoted dsn is accepted once
    // unquoted.
    assertEquals(5, conn.rsc);
    assertFalse(conn.isClosed());
    conn.close();
    assertTrue(conn.isClosed());
    // The quoted uid sa&b reaches the server as one name, so the refusal is a login error with
    // 28000.
    assertTrue(refusal(Local.url("&uid='sa&b'")), refusal(Local.url("&uid='sa&b'")).contains("[28000]"));
  }

  @Test
  public void unknownDataSourceAndNoServerAreRefused() throws Exception {
    assertEquals("[IM002]Data source not found: Nope",
                 refusal("jdbc:ids://localhost:" + Local.port() + "/conn?dsn=Nope"));
    // Nothing listens on port 1, so the socket's refusal text is passed through.
    assertTrue(refusal("jdbc:ids://localhost:1/conn?dsn=IDSExamples").contains("Connection refused"));
    Connection c = DriverManager.getConnection(Local.url(""));
    assertEquals("IDSEXAMPLES", c.getCatalog());
    c.close();
  }
}
