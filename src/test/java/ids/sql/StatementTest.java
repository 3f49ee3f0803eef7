/*
 * Runs statements through the driver against the test server, checking results, update counts,
 * refusals and limits. The main test repeats once on the default wire and once with mts=1. Two
 * refusal helpers turn an expected SQLException into its message and fail the test when nothing is
 * thrown. The other tests read result-set metadata and long clob and blob values as strings, bytes
 * and streams. They also check that the row cache returns rows in order at several cache sizes,
 * including the static default size.
 */
package ids.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

import stub.Local;

/** Statements on the connection's wire and on wires of their own (mts=1); long values; the cache. */
public class StatementTest {
  /**
   * The query flag picks executeQuery or executeUpdate, so the same SQL can be sent through the
   * call that does not fit it.
   */
  static String refusal(Statement st, String sql, boolean query) {
    try {
      if (query) st.executeQuery(sql); else st.executeUpdate(sql);
    } catch (SQLException e) { return e.getMessage(); }
    // Reached only when the statement ran without error, so the test stops here.
    fail(sql);
    return null;
  }

  @Test
  public void statements() throws Exception {
    // Each pass opens its own connection and creates and drops table st, so the second pass starts
    // from the same state.
    for (String options : new String[] {"", "&mts=1"}) {
      Connection c = DriverManager.getConnection(Local.url(options));
      Statement st = c.createStatement();
      assertEquals(0, st.executeUpdate("create table st(id int primary key, name varchar(10))"));
      assertEquals(3, st.executeUpdate("insert into st values (1, 'a'), (2, 'b'), (3, 'c')"));
      assertEquals(3, st.getUpdateCount());
      // An update sent through executeQuery and a select sent through executeUpdate are refused
      // with the driver's own messages, compared here by constant.
      assertEquals(IDSStatement.NOT_QUERY, refusal(st, "update st set name = 'x' where id = 0", true));
      assertEquals(IDSStatement.NOT_UPDATE, refusal(st, "select * from st", false));
      // Server errors keep the bracketed SQL state at the start of the message.
      assertTrue(refusal(st, "select * from nowhere", true).startsWith("[42S02]"));

      assertTrue(st.execute("select id from st order by id"));
      // After a query, execute returns true and the update count is -1. After an update, execute
      // returns false and the count is the number of rows.
      assertEquals(-1, st.getUpdateCount());
      ResultSet rs = st.getResultSet();
      assertTrue(rs.next());
      assertEquals(1, rs.getInt("ID"));
      assertFalse(st.getMoreResults());
      assertFalse(st.execute("delete from st where id = 3"));
      assertEquals(1, st.getUpdateCount());

      // With max rows 1 only the first row comes back. Setting 0 afterwards lifts the limit, and a
      // negative value is refused.
      st.setMaxRows(1);
      rs = st.executeQuery("select * from st order by id");
      assertTrue(rs.next());
      assertFalse(rs.next());
      st.setMaxRows(0);
      assertEquals("value < 0", refusal(() -> st.setMaxRows(-1)));
      // Max field size 2 cuts the string, the binary and the clob value to two characters or
      // bytes.
      st.setMaxFieldSize(2);
      rs = st.executeQuery("select 'abc', X'010203', cast('abc' as clob)");
      assertTrue(rs.next());
      assertEquals("ab", rs.getString(1));
      assertArrayEquals(new byte[] {1, 2}, rs.getBytes(2));
      assertEquals("ab", rs.getString(3));
      st.setMaxFieldSize(100);
      // Timeout, cursor name and cancel are set or called before the next query, which must still
      // run normally.
      st.setQueryTimeout(5);
      st.setCursorName("c1");
      st.cancel();
      st.executeQuery("select {d '2001-02-03'}").close();
      assertEquals(100, st.getMaxFieldSize());
      // With escape processing on, {d ...} is translated and the query runs. With it off, the text
      // reaches the server unchanged and is refused with state 42001.
      st.setEscapeProcessing(false);
      assertTrue(refusal(st, "select {d '2001-02-03'}", true).startsWith("[42001]"));
      assertNull(st.getWarnings());
      st.clearWarnings();

      st.executeUpdate("drop table st");
      st.close();
      c.close();
    }
  }

  /**
   * Lets a lambda throw SQLException, which Runnable does not allow.
   */
  interface Call { void run() throws SQLException; }

  static String refusal(Call call) {
    try { call.run(); } catch (SQLException e) { return e.getMessage(); }
    fail("no error");
    return null;
  }

  @Test
  public void resultSetMetaData() throws Exception {
    Connection c = DriverManager.getConnection(Local.url(""));
    Statement st = c.createStatement();
    st.executeUpdate("create table md(id int auto_increment primary key, price decimal(8,2) not null)");
    // The alias COST sets only the label; table, schema and catalog still describe the source
    // column's table.
    ResultSetMetaData md = st.executeQuery("select id, price as cost from md").getMetaData();
    assertEquals(2, md.getColumnCount());
    assertEquals("ID", md.getColumnName(1));
    assertEquals("COST", md.getColumnLabel(2));
    assertEquals("MD", md.getTableName(2));
    assertEquals("PUBLIC", md.getSchemaName(2));
    assertEquals("IDSEXAMPLES", md.getCatalogName(2));
    assertEquals("DECIMAL", md.getColumnTypeName(2));
    assertEquals(java.sql.Types.DECIMAL, md.getColumnType(2));
    assertEquals(8, md.getPrecision(2));
    assertEquals(2, md.getScale(2));
    assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(2));
    assertEquals("java.math.BigDecimal", md.getColumnClassName(2));
    assertTrue(md.isAutoIncrement(1));
    assertFalse(md.isAutoIncrement(2));
    assertTrue(md.isSigned(2));
    assertTrue(md.isSearchable(2));
    assertFalse(md.isCurrency(2));
    // decimal(8,2) needs 8 digits plus a sign and a decimal point, hence at least 10.
    assertTrue(md.getColumnDisplaySize(2) >= 10);
    st.executeUpdate("drop table md");
    c.close();
  }

  @Test
  public void longColumnsAndStreams() throws Exception {
    // Runs once without and once with the rsc option in the URL.
    for (String options : new String[] {"", "&rsc=4"}) {
      Connection c = DriverManager.getConnection(Local.url(options));
      Statement st = c.createStatement();
      st.executeUpdate("create table lob(id int, c clob, b blob, v varbinary(4))");
      PreparedStatement ins = c.prepareStatement("insert into lob values (?, repeat('xy', ?), ?, ?)");
      // 70000 bytes with a non-zero last byte, so a truncated or shifted blob fails the
      // comparisons.
      byte[] blob = new byte[70000];
      blob[69999] = 7;
      // repeat('xy', 50000) gives a 100000-character clob whose last character is 'y'.
      ins.setInt(1, 1); ins.setInt(2, 50000); ins.setBytes(3, blob); ins.setBytes(4, new byte[] {10, -1});
      ins.executeUpdate();
      // Second row: repeat with 0 gives an empty clob rather than null, while both binary columns
      // are null.
      ins.setInt(1, 2); ins.setInt(2, 0); ins.setNull(3, java.sql.Types.LONGVARBINARY);
      ins.setNull(4, java.sql.Types.VARBINARY);
      ins.executeUpdate();

      ResultSet rs = st.executeQuery("select * from lob order by id");
      assertTrue(rs.next());
      InputStream ascii = rs.getAsciiStream(2);
      byte[] text = ascii.readAllBytes();
      assertEquals(100000, text.length);
      assertEquals('y', text[99999]);
      assertArrayEquals(blob, rs.getBinaryStream("B").readAllBytes());
      // An ascii stream over a blob yields hex at two characters per byte, so 140000 characters;
      // the last four are the bytes 00 and 07.
      byte[] hex = rs.getAsciiStream(3).readAllBytes();
      assertEquals(140000, hex.length);
      assertEquals("0007", new String(hex, 139996, 4));
      assertArrayEquals(blob, rs.getBytes(3));
      assertEquals(100000, rs.getString(2).length());
      assertEquals("0AFF", new String(rs.getAsciiStream(4).readAllBytes()));
      // The unicode stream gives the same hex as UTF-16BE, two bytes per character.
      assertEquals("0AFF", new String(rs.getUnicodeStream(4).readAllBytes(), "UTF-16BE"));
      assertTrue(rs.next());
      assertNull(rs.getBinaryStream(3));
      // wasNull reports the null blob read on the line before.
      assertTrue(rs.wasNull());
      assertNull(rs.getAsciiStream(4));
      // The empty clob reads as an empty stream and an empty string, not as null.
      assertEquals(0, rs.getAsciiStream(2).readAllBytes().length);
      assertEquals("", rs.getString(2));
      assertFalse(rs.next());
      st.executeUpdate("drop table lob");
      c.close();
    }
  }

  @Test
  public void rowCacheKeepsTheOrder() throws Exception {
    Connection c = DriverManager.getConnection(Local.url("&rsc=3"));
    Statement st = c.createStatement();
    st.executeUpdate("create table rows5(id int)");
    st.executeUpdate("insert into rows5 values (1), (2), (3), (4), (5)");
    // These sizes make the cache smaller than, equal to and larger than the five-row result, and
    // each must return ids 1 to 5 in order, then stop.
    for (int size : new int[] {1, 2, 3, 4, 5, 6, 11}) {
      IDSStatement s = (IDSStatement)c.createStatement();
      s.setCacheSize(size);
      ResultSet rs = s.executeQuery("select id from rows5 order by id");
      // cache is the driver's result-set field; being non-null shows the rows went through the
      // cache.
      assertTrue(((IDSResultSet)rs).cache != null);
      for (int id = 1; id <= 5; id++) {
        assertTrue("size " + size, rs.next());
        assertEquals("size " + size, id, rs.getInt(1));
      }
      assertFalse(rs.next());
      s.close();
    }
    // The default size is static and applies to statements created afterwards, here on a
    // connection without rsc. It is reset to 0 right after the query, so later tests are
    // unaffected while this result set keeps its cache.
    IDSStatement.setDefaultCacheSize(2);
    Connection plain = DriverManager.getConnection(Local.url(""));
    ResultSet rs = plain.createStatement().executeQuery("select id from rows5 order by id");
    IDSStatement.setDefaultCacheSize(0);
    assertTrue(((IDSResultSet)rs).cache != null);
    int n = 0;
    while (rs.next()) assertEquals(++n, rs.getInt(1));
    assertEquals(5, n);
    rs.close();
    st.executeUpdate("drop table rows5");
    plain.close();
    c.close();
  }
}
