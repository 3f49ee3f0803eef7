/*
 * Creates a table with one column of each listed H2 type and inserts two rows: a full row, and a
 * row where every column is null. Both are read back through the typed getters, by index and by
 * upper-case column name. The first row checks conversions across types, such as numbers to
 * strings, binary to hex and timestamps to dates. The second row checks null handling together
 * with wasNull.
 */
package ids.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

import stub.Local;

/** Result sets: each column type H2 gives, decoded by the getters, by index and by name. */
public class ResultSetTest {
  @Test
  public void everyTypeDecodes() throws Exception {
    Connection c = DriverManager.getConnection(Local.url(""));
    Statement st = c.createStatement();
    st.executeUpdate("create table types(b boolean, t tinyint, s smallint, i integer, l bigint,"
                     + " r real, d double precision, n decimal(10,2), ch char(4), v varchar(20),"
                     + " dt date, tm time, ts timestamp, bi binary(2), vb varbinary(4))");
    assertEquals(1, st.executeUpdate("insert into types values (true, -5, -300, 70000, 8589934593,"
                                     + " 1.5, -2.25, 12.34, 'ab', 'hello', '2001-02-03', '04:05:06',"
                                     + " '2001-02-03 04:05:06.5', X'0102', X'FF')"));
    st.executeUpdate("insert into types(i) values (null)");
    // Nulls last puts the full row first, so the assertions can rely on the order.
    ResultSet rs = st.executeQuery("select * from types order by i nulls last");
    assertTrue(rs.next());
    assertTrue(rs.getBoolean(1));
    assertEquals(Boolean.TRUE, rs.getObject("B"));
    assertEquals(-5, rs.getByte(2));
    assertEquals(-300, rs.getShort("S"));
    assertEquals(70000, rs.getInt(4));
    assertEquals(Integer.valueOf(70000), rs.getObject(4));
    assertEquals(8589934593L, rs.getLong(5));
    assertEquals("8589934593", rs.getString(5));
    assertEquals(1.5f, rs.getFloat(6), 0);
    assertEquals(-2.25, rs.getDouble("D"), 0);
    // The second argument sets the scale: 12.34 stays 12.34 at scale 2 and becomes 12.3 at scale
    // 1.
    assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(8, 2));
    assertEquals(new BigDecimal("12.3"), rs.getBigDecimal(8, 1));
    assertEquals(12.34, rs.getDouble(8), 1e-9);
    // char(4) pads 'ab' with spaces, hence the trim.
    assertEquals("ab", rs.getString(9).trim());
    assertEquals("hello", rs.getString("V"));
    assertEquals(Date.valueOf("2001-02-03"), rs.getDate(11));
    assertEquals(Time.valueOf("04:05:06"), rs.getTime(12));
    assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.5"), rs.getTimestamp(13));
    // A timestamp column read as a date keeps only its date part.
    assertEquals(Date.valueOf("2001-02-03").toString(), rs.getDate(13).toString());
    assertArrayEquals(new byte[] {1, 2}, rs.getBytes(14));
    // Binary columns read as strings come back as upper-case hex, two digits per byte.
    assertEquals("0102", rs.getString(14));
    assertEquals("FF", rs.getString("VB"));
    // Refers to the last getter, which read a non-null value.
    assertFalse(rs.wasNull());

    assertTrue(rs.next());
    // A null integer reads as 0, and only wasNull tells it apart from a real zero.
    assertEquals(0, rs.getInt(4));
    assertTrue(rs.wasNull());
    assertNull(rs.getString(10));
    assertNull(rs.getObject(1));
    assertNull(rs.getDate(11));
    // Calling next again after the end keeps returning false rather than throwing.
    assertFalse(rs.next());
    assertFalse(rs.next());
    rs.close();
    st.executeUpdate("drop table types");
    c.close();
  }
}
