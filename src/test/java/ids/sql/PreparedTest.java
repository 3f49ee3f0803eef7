/*
 * Round-trips values through every PreparedStatement setter into a 16-column table and reads them
 * back with getObject. The first pass uses the typed setters, the second mostly setObject with a
 * target type. It then checks that a parameter must be set again before each execute, and that the
 * wrong kind of execute is refused. Finally, one CAST result is read through each
 * CallableStatement getter. Each test opens its own connection and closes it at the end.
 */
package ids.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

import stub.Local;

/** Prepared statements with every setter, and callable statements with every getter. */
public class PreparedTest {
  /**
   * Mixes Latin letters with umlaut and sharp s and Japanese characters, so the text needs the
   * UTF8 charSet the first test connects with.
   */
  static final String TEXT = "Gr\u00fc\u00dfe \u65e5\u672c";

  static Object[] row(Connection c, int id) throws SQLException {
    ResultSet rs = c.createStatement().executeQuery("select * from prep where id = " + id);
    assertTrue(rs.next());
    // Seventeen slots, so each index matches its column number; slot 0 stays unused.
    Object[] row = new Object[17];
    for (int i = 1; i <= 16; i++) row[i] = rs.getObject(i);
    return row;
  }

  @Test
  public void everySetterRoundTrips() throws Exception {
    Connection c = DriverManager.getConnection(Local.url("&charSet=UTF8"));
    c.createStatement().executeUpdate("create table prep(id int, b boolean, t tinyint, s smallint,"
      + " l bigint, r real, d double precision, n decimal(10,2), v varchar(40), bi varbinary(10),"
      + " dt date, tm time, ts timestamp, c clob, bl blob, o varchar(20))");
    PreparedStatement ps = c.prepareStatement("insert into prep values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    ps.setInt(1, 1); ps.setBoolean(2, true); ps.setByte(3, (byte)-5); ps.setShort(4, (short)-300);
    ps.setLong(5, 8589934593L); ps.setFloat(6, 1.5f); ps.setDouble(7, -2.25);
    ps.setBigDecimal(8, new BigDecimal("12.34")); ps.setString(9, TEXT);
    ps.setBytes(10, new byte[] {1, 2, 3}); ps.setDate(11, Date.valueOf("2001-02-03"));
    ps.setTime(12, Time.valueOf("04:05:06"));
    ps.setTimestamp(13, Timestamp.valueOf("2001-02-03 04:05:06.5"));
    // "ascii text" is exactly ten bytes, matching the length given.
    ps.setAsciiStream(14, new ByteArrayInputStream("ascii text".getBytes()), 10);
    byte[] blob = new byte[100000];
    // Only the last of 100000 bytes is nonzero, so the comparison fails unless the whole stream
    // arrives.
    blob[99999] = 9;
    ps.setBinaryStream(15, new ByteArrayInputStream(blob), blob.length);
    ps.setObject(16, "object");
    assertEquals(1, ps.executeUpdate());
    Object[] row = row(c, 1);
    assertEquals(Boolean.TRUE, row[2]);
    assertEquals(-5, row[3]);
    assertEquals(-300, row[4]);
    assertEquals(8589934593L, row[5]);
    assertEquals(1.5f, row[6]);
    assertEquals(-2.25, row[7]);
    assertEquals(new BigDecimal("12.34"), row[8]);
    assertEquals(TEXT, row[9]);
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[])row[10]);
    assertEquals(Date.valueOf("2001-02-03"), row[11]);
    assertEquals(Time.valueOf("04:05:06"), row[12]);
    assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.5"), row[13]);
    assertEquals("ascii text", row[14]);
    assertArrayEquals(blob, (byte[])row[15]);
    assertEquals("object", row[16]);

    ps.setInt(1, 2); ps.setNull(2, Types.BIT); ps.setObject(3, 7, Types.TINYINT);
    ps.setObject(4, "12", Types.SMALLINT); ps.setObject(5, Long.valueOf(-5));
    ps.setObject(6, 2.5f, Types.REAL); ps.setObject(7, 3.25, Types.DOUBLE);
    // Sent with scale 2 into decimal(10,2), 1.005 comes back as 1.00, not 1.01.
    ps.setObject(8, new BigDecimal("1.005"), Types.DECIMAL, 2);
    ps.setObject(9, new StringReader(TEXT), Types.LONGVARCHAR);
    ps.setObject(10, new byte[] {9}, Types.VARBINARY);
    // A timestamp sent as DATE keeps only its date, 2002-03-04.
    ps.setObject(11, Timestamp.valueOf("2002-03-04 05:06:07"), Types.DATE);
    ps.setObject(12, "07:08:09", Types.TIME);
    ps.setObject(13, Timestamp.valueOf("2003-01-01 00:00:00"));
    // The unicode stream takes UTF-16BE bytes with their byte count, and the clob returns the same
    // text.
    byte[] utf16 = TEXT.getBytes("UTF-16BE");
    ps.setUnicodeStream(14, new ByteArrayInputStream(utf16), utf16.length);
    ps.setNull(15, Types.LONGVARBINARY);
    ps.setObject(16, null, Types.VARCHAR);
    assertEquals(1, ps.executeUpdate());
    row = row(c, 2);
    assertNull(row[2]);
    assertEquals(7, row[3]);
    assertEquals(12, row[4]);
    assertEquals(-5L, row[5]);
    assertEquals(2.5f, row[6]);
    assertEquals(3.25, row[7]);
    assertEquals(new BigDecimal("1.00"), row[8]);
    assertEquals(TEXT, row[9]);
    assertArrayEquals(new byte[] {9}, (byte[])row[10]);
    assertEquals(Date.valueOf("2002-03-04"), row[11]);
    assertEquals(Time.valueOf("07:08:09"), row[12]);
    assertEquals(Timestamp.valueOf("2003-01-01 00:00:00"), row[13]);
    assertEquals(TEXT, row[14]);
    assertNull(row[15]);
    assertNull(row[16]);
    c.createStatement().executeUpdate("drop table prep");
    c.close();
  }

  static String refusal(PreparedStatement ps, boolean query) {
    try {
      // Runs the query form or the update form, and returns the message of the SQLException it is
      // expected to throw.
      if (query) ps.executeQuery(); else ps.executeUpdate();
    } catch (SQLException e) { return e.getMessage(); }
    fail("no error");
    return null;
  }

  @Test
  public void parametersAreSetForEachExecute() throws Exception {
    Connection c = DriverManager.getConnection(Local.url(""));
    PreparedStatement q = c.prepareStatement("select title from courses where course_id = ?");
    q.setInt(1, 3);
    ResultSet rs = q.executeQuery();
    assertTrue(rs.next());
    assertEquals("Mechanics", rs.getString(1));
    // After one execute the parameter is gone, so running again without setting it is refused with
    // 90012.
    assertTrue(refusal(q, true).startsWith("[90012]"));
    q.setInt(1, 3);
    // executeUpdate on a select is refused with the NOT_UPDATE message.
    assertEquals(IDSStatement.NOT_UPDATE, refusal(q, false));
    q.setInt(1, 4);
    // clearParameters also drops a value that was set, so the next execute gets 90012 too.
    q.clearParameters();
    assertTrue(refusal(q, true).startsWith("[90012]"));
    q.setInt(1, 4);
    // execute returns true when the statement yields a result set.
    assertTrue(q.execute());
    assertTrue(q.getResultSet().next());

    PreparedStatement u = c.prepareStatement("update courses set credits = credits where dept_id = ?");
    u.setInt(1, 300);
    // executeQuery on an update is refused with the NOT_QUERY message, and the parameter still has
    // to be set again afterwards.
    assertEquals(IDSStatement.NOT_QUERY, refusal(u, true));
    u.setInt(1, 300);
    // Department 300 has three courses, and setting credits to itself still counts all three rows.
    assertEquals(3, u.executeUpdate());
    c.close();
  }

  static CallableStatement call(Connection c, String type, int outType, Object in) throws SQLException {
    // In the call escape, parameter 1 is the out value and parameter 2 is the input to the CAST.
    CallableStatement cs = c.prepareCall("{? = call cast(? as " + type + ")}");
    cs.registerOutParameter(1, outType);
    cs.setObject(2, in);
    cs.execute();
    return cs;
  }

  @Test
  public void everyOutParameterGetter() throws Exception {
    Connection c = DriverManager.getConnection(Local.url(""));
    CallableStatement cs = call(c, "bigint", Types.BIGINT, "8589934593");
    assertEquals(8589934593L, cs.getLong(1));
    assertEquals(8589934593.0, cs.getDouble(1), 0);
    assertEquals(8589934593.0f, cs.getFloat(1), 0);
    assertEquals("8589934593", cs.getString(1));
    assertEquals(8589934593L, cs.getObject(1));
    assertFalse(cs.wasNull());

    cs = call(c, "integer", Types.INTEGER, -70000);
    assertEquals(-70000, cs.getInt(1));
    assertEquals(Integer.valueOf(-70000), cs.getObject(1));
    assertEquals(-70000.0, cs.getDouble(1), 0);
    cs = call(c, "smallint", Types.SMALLINT, "-300");
    assertEquals(-300, cs.getShort(1));
    cs = call(c, "tinyint", Types.TINYINT, "-5");
    assertEquals(-5, cs.getByte(1));
    cs = call(c, "boolean", Types.BIT, Boolean.TRUE);
    assertTrue(cs.getBoolean(1));
    assertEquals(Boolean.TRUE, cs.getObject(1));
    cs = call(c, "real", Types.REAL, 1.5f);
    assertEquals(1.5f, cs.getFloat(1), 0);
    // Fractions are dropped toward zero when narrowed: 1.5 gives 1, and -2.25 gives -2.
    assertEquals(1, cs.getInt(1));
    cs = call(c, "double precision", Types.DOUBLE, -2.25);
    assertEquals(-2.25, cs.getDouble(1), 0);
    assertEquals(-2L, cs.getLong(1));

    cs = c.prepareCall("{? = call cast(? as decimal(10,3))}");
    cs.registerOutParameter(1, Types.DECIMAL, 3);
    cs.setString(2, "1.2345");
    cs.execute();
    // The value is cast to three places, so 1.2345 becomes 1.235, and getObject returns exactly
    // that. Asking for two places gives 1.24.
    assertEquals(new BigDecimal("1.24"), cs.getBigDecimal(1, 2));
    assertEquals(new BigDecimal("1.235"), cs.getObject(1));
    assertEquals(1, cs.getInt(1));

    cs = call(c, "varchar(10)", Types.VARCHAR, "text");
    assertEquals("text", cs.getString(1));
    cs = call(c, "varbinary(4)", Types.VARBINARY, new byte[] {10, -1});
    assertArrayEquals(new byte[] {10, -1}, cs.getBytes(1));
    // getString on binary gives upper-case hex: 10 becomes 0A, and -1 becomes FF.
    assertEquals("0AFF", cs.getString(1));
    cs = call(c, "date", Types.DATE, Date.valueOf("2001-02-03"));
    assertEquals(Date.valueOf("2001-02-03"), cs.getDate(1));
    cs = call(c, "time", Types.TIME, Time.valueOf("04:05:06"));
    assertEquals(Time.valueOf("04:05:06"), cs.getTime(1));
    cs = call(c, "timestamp", Types.TIMESTAMP, Timestamp.valueOf("2001-02-03 04:05:06"));
    assertEquals(Timestamp.valueOf("2001-02-03 04:05:06"), cs.getTimestamp(1));
    // The timestamp can also be read back as its date part or its time part.
    assertEquals(Date.valueOf("2001-02-03"), cs.getDate(1));
    assertEquals(Time.valueOf("04:05:06"), cs.getTime(1));

    // Reuses the last statement with a null input, so the out value is SQL NULL.
    cs.registerOutParameter(1, Types.TIMESTAMP);
    cs.setNull(2, Types.TIMESTAMP);
    cs.execute();
    assertNull(cs.getTimestamp(1));
    assertTrue(cs.wasNull());
    cs = call(c, "integer", Types.INTEGER, null);
    // getInt on SQL NULL returns 0, and only wasNull tells it apart from a real zero.
    assertEquals(0, cs.getInt(1));
    assertTrue(cs.wasNull());
    assertNull(cs.getObject(1));
    c.close();
  }
}
