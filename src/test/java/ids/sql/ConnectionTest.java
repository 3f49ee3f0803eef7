/*
 * Tests IDSDriver as DriverManager sees it, and the connection's own calls, against the server at
 * Local.port(). It covers the properties getPropertyInfo still asks for, refusals for a wrong
 * password and for hosts that are not the server, the charSet and bufSize URL options, transaction
 * settings, and XA branches driven through IDSConnection.xa. refusal returns the message of the
 * SQLException a connect must throw, and count returns the first column of the first row.
 */
package ids.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.transaction.xa.XAException;

import org.junit.Test;

import stub.Local;

/** The driver as DriverManager sees it, the connection's own calls, and XA. */
public class ConnectionTest {
  /**
   * fail throws, so the final return only satisfies the compiler.
   */
  static String refusal(String url, Properties info) {
    try {
      DriverManager.getConnection(url, info).close();
    } catch (SQLException e) { return e.getMessage(); }
    fail("connected: " + url);
    return null;
  }

  static int count(Statement st, String sql) throws SQLException {
    ResultSet rs = st.executeQuery(sql);
    rs.next();
    return rs.getInt(1);
  }

  @Test
  public void driverManagerConnectsWithProperties() throws Exception {
    Class.forName("ids.sql.IDSDriver");
    String url = "jdbc:ids://localhost:" + Local.port() + "/conn?";
    assertTrue(DriverManager.getDriver(url) instanceof IDSDriver);
    Properties info = new Properties();
    DriverPropertyInfo[] missing = DriverManager.getDriver(url).getPropertyInfo(url, info);
    // With no properties, three are reported missing, in order: dsn (required), user, password.
    assertEquals(3, missing.length);
    assertEquals("dsn", missing[0].name);
    assertTrue(missing[0].required);
    assertEquals("user", missing[1].name);
    assertEquals("password", missing[2].name);
    info.put("user", "");
    // With dsn in the URL and user given, even as an empty string, only password is still missing.
    missing = DriverManager.getDriver(url).getPropertyInfo(url + "dsn=IDSExamples", info);
    assertEquals(1, missing.length);
    assertEquals("password", missing[0].name);

    info.put("dsn", "IDSExamples");
    info.put("password", "wrong");
    // A wrong password is refused with the SQLSTATE 28000 prefix.
    assertTrue(refusal(url, info).startsWith("[28000]Wrong user name or password"));
    info.put("password", "");
    Connection c = DriverManager.getConnection(url, info);
    assertEquals(6, count(c.createStatement(), "select count(*) from courses"));
    c.close();
  }

  /** A service on loopback that answers any connect with the given text. */
  static int impostor(String answer) throws Exception {
    // Port 0 picks a free port. The thread writes the answer first and then reads, so the socket
    // stays open until the driver sends or closes. Being a daemon, the thread cannot keep the JVM
    // alive.
    ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() -> {
      try (ss; Socket s = ss.accept()) {
        s.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
        s.getInputStream().read(new byte[256]);
      } catch (Exception e) {}
    });
    t.setDaemon(true);
    t.start();
    return ss.getLocalPort();
  }

  @Test
  public void aHostThatIsNotTheServerIsRefused() throws Exception {
    int ssh = impostor("SSH-2.0-OpenSSH\r\n");
    // A greeting that is not the server's is refused as not an IDS Server, while an HTTP reply
    // gets the version refusal instead.
    assertEquals("java.io.IOException: Remote host is not an IDS Server",
                 refusal("jdbc:ids://localhost:" + ssh + "/conn?dsn=IDSExamples", new Properties()));
    int web = impostor("HTTP/1.0 200 OK\r\nServer: Apache/2.4\r\n\r\n");
    assertEquals("Requires IDS Server 4.0 or higher",
                 refusal("jdbc:ids://localhost:" + web + "/conn?dsn=IDSExamples", new Properties()));
  }

  @Test
  public void charSetAndBufSizeOptions() throws Exception {
    String greek = "\u03b1\u03b2\u03b3 \u00e9";
    // charSet=ISO-8859-7 becomes this connection's encoder, and Greek text round-trips both as a
    // parameter and as a literal inside the SQL.
    Connection iso = DriverManager.getConnection(Local.url("&charSet=ISO-8859-7"));
    assertEquals("ISO-8859-7", ((IDSConnection)iso).getCharacterEncoder());
    Statement st = iso.createStatement();
    st.executeUpdate("create table cs(v varchar(20))");
    PreparedStatement ps = iso.prepareStatement("insert into cs values (?)");
    ps.setString(1, "\u03b1\u03b2\u03b3");
    ps.executeUpdate();
    ResultSet rs = st.executeQuery("select v from cs where v = '\u03b1\u03b2\u03b3'");
    assertTrue(rs.next());
    assertEquals("\u03b1\u03b2\u03b3", rs.getString(1));

    // The driver-wide encoder is read at connect time: this connection stays on UTF8 after the old
    // value is restored.
    String old = IDSDriver.getCharacterEncoder();
    IDSDriver.setCharacterEncoder("UTF8");
    Connection utf = DriverManager.getConnection(Local.url("&bufSize=1"));
    IDSDriver.setCharacterEncoder(old);
    assertEquals("UTF8", ((IDSConnection)utf).getCharacterEncoder());
    // bufSize=1 sets the static IDSStatement.bufSize, shared by all statements, to 1024.
    assertEquals(1024, IDSStatement.bufSize);
    Statement big = utf.createStatement();
    // count reads the length of the only row so far, "αβγ", which is 3.
    assertEquals(3, count(big, "select length(v) from cs"));
    ps = utf.prepareStatement("insert into cs values (?)");
    ps.setString(1, greek);
    ps.executeUpdate();
    rs = big.executeQuery("select v, repeat(v, 500) from cs where v = '" + greek + "'");
    // Reset to 4096 for other tests. The repeated value is five characters times 500, giving 2500
    // characters, far more than a 1024 buffer.
    IDSStatement.bufSize = 4096;
    assertTrue(rs.next());
    assertEquals(greek, rs.getString(1));
    assertEquals(2500, rs.getString(2).length());
    st.executeUpdate("drop table cs");
    iso.close();
    utf.close();
  }

  @Test
  public void connectionCalls() throws Exception {
    Connection c = DriverManager.getConnection(Local.url(""));
    // A new connection starts at READ_COMMITTED, with the data source name upper-cased as its
    // catalog.
    assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
    assertEquals("IDSEXAMPLES", c.getCatalog());
    Statement st = c.createStatement();
    st.executeUpdate("create table tx(id int)");
    assertTrue(c.getAutoCommit());
    c.setAutoCommit(false);
    assertFalse(c.getAutoCommit());
    st.executeUpdate("insert into tx values (1)");
    // With autocommit off, rollback discards the 1 and commit keeps the 2, so a second connection
    // sums to 2.
    c.rollback();
    st.executeUpdate("insert into tx values (2)");
    c.commit();
    c.setAutoCommit(true);
    Connection other = DriverManager.getConnection(Local.url(""));
    assertEquals(2, count(other.createStatement(), "select sum(id) from tx"));
    other.close();

    c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
    assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
    c.setReadOnly(true);
    assertTrue(c.isReadOnly());
    c.setReadOnly(false);
    c.setCatalog("IDSEXAMPLES");
    // The escape is rewritten in place: braces and fn become spaces, so the 22-character input
    // gives a 22-character result.
    assertEquals("select     ucase('a') ", c.nativeSQL("select {fn ucase('a')}"));
    assertNull(c.getWarnings());
    c.clearWarnings();
    st.executeUpdate("drop table tx");
    assertFalse(c.isClosed());
    c.close();
    assertTrue(c.isClosed());
  }

  @Test
  public void xaBranches() throws Exception {
    IDSConnection c = (IDSConnection)DriverManager.getConnection(Local.url(""));
    Statement st = c.createStatement();
    st.executeUpdate("create table xa(id int)");
    byte[][] kept = {{1, 2, 3}};
    // The first branch goes through ops 0, 1 and 2. Op 6 then fills the null slot with the same
    // xid bytes, and once op 3 has run, op 6 answers XAER_NOTA.
    assertEquals(0, c.xa(0, kept, 30));
    st.executeUpdate("insert into xa values (1)");
    assertEquals(0, c.xa(1, kept, 0));
    assertEquals(0, c.xa(2, kept, 0));
    byte[][] inDoubt = {null};
    assertEquals(0, c.xa(6, inDoubt, 0));
    assertArrayEquals(kept[0], inDoubt[0]);
    assertEquals(0, c.xa(3, kept, 0));
    assertEquals(XAException.XAER_NOTA, c.xa(6, inDoubt, 0));

    byte[][] undone = {{4}};
    // The second branch ends with op 5, so its inserted 2 is gone and the sum stays 1. Op 1 on an
    // xid never started answers XAER_PROTO.
    assertEquals(0, c.xa(0, undone, 30));
    st.executeUpdate("insert into xa values (2)");
    assertEquals(0, c.xa(1, undone, 0));
    assertEquals(0, c.xa(5, undone, 0));
    assertEquals(XAException.XAER_PROTO, c.xa(1, new byte[][] {{9}}, 0));
    assertEquals(1, count(st, "select sum(id) from xa"));
    st.executeUpdate("drop table xa");
    c.close();
  }
}
