/*
 * Checks two of the driver's decoders with no server involved. IDSSocket.error turns a server's
 * error text into a chain of SQLExceptions. The static IDSResultSet helpers read big-endian signed
 * integers of any width and format bytes as hex.
 */
package ids.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.junit.Test;

/** The driver's own decoding: error lines and the binary number forms. */
public class ProtocolTest {
  /**
   * Encodes the lines as UTF-8 and passes the status through. The assertions below expect status 0
   * to give an SQLWarning and 400 to give a plain SQLException.
   */
  static SQLException error(String lines, int status) throws Exception {
    return new IDSSocket(16).error(lines.getBytes(StandardCharsets.UTF_8), status);
  }

  @Test
  public void errorLinesBecomeAChain() throws Exception {
    // Each line becomes one exception in the chain. A bracketed prefix supplies the SQL state, and
    // a trailing parenthesised number supplies the error code and is cut from the message; a
    // non-numeric one such as (x) stays in the text.
    SQLException e = error("[42S02]Table missing (42102)\n[01000]second line\n[HY000]third (x)", 400);
    assertEquals("[42S02]Table missing", e.getMessage());
    assertEquals("42S02", e.getSQLState());
    assertEquals(42102, e.getErrorCode());
    SQLException second = e.getNextException();
    assertEquals("[01000]second line", second.getMessage());
    // No trailing number on this line, so the code is 0.
    assertEquals(0, second.getErrorCode());
    SQLException third = second.getNextException();
    assertEquals("[HY000]third (x)", third.getMessage());
    assertNull(third.getNextException());

    SQLException plain = error("no state here", 400);
    assertEquals("no state here", plain.getMessage());
    assertTrue(error("[01000]careful (7)", 0) instanceof SQLWarning);
  }

  @Test
  public void binaryNumbersAreBigEndianAndSigned() {
    // The single byte 0xFB is sign-extended to -5, and {1, 44} is 1·256 + 44 = 300.
    assertEquals(-5, IDSResultSet.getInt(new byte[] {(byte)0xFB}));
    assertEquals(300, IDSResultSet.getInt(new byte[] {1, 44}));
    assertEquals(-2, IDSResultSet.getInt(new byte[] {(byte)0xFF, (byte)0xFE}));
    byte[] big = {0, 0, 0, 2, 0, 0, 0, 1};
    // 2·2^32 + 1 = 8589934593. On the same eight bytes, getInt is expected to give only the value
    // of the last four.
    assertEquals(8589934593L, IDSResultSet.getLong(big));
    assertEquals(1, IDSResultSet.getInt(big));
    assertEquals("00FF10", IDSResultSet.hexString(new byte[] {0, (byte)0xFF, 16}));
    // Empty input gives the empty string.
    assertArrayEquals(new byte[0], IDSResultSet.hexString(new byte[0]).getBytes());
  }
}
