/*
 * Holds one column's metadata and value as sent by the implementation, with public fields that are
 * filled in elsewhere. Bits 4-5 of dwFlags hold the writability code and bits 6-7 hold the
 * searchability code. getBytes can fetch a long value once over the socket and then split a
 * leading lob part off the value bytes. className maps the SQL type to a Java class name.
 */
package ids.sql;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The column descriptor as returned by the implementation
 */
public class IDSColumn {

  public int dwFlags;
  public short fNullable;
  public short fSqlType;
  public int cbColDef;
  public short ibScale;
  public int fDispSize;
  public String szColName;
  public String szCatalog;
  public String szSchema;
  public String szTable;
  public String szColType;
  public String szLabel;
  public byte[] binary;
  public byte[] lob;
  public String szValue;

  public static final int autoIncrement = 1;
  public static final int caseSensitive = 2;
  public static final int currency = 4;
  public static final int signed = 8;

  public static final int readOnly = 0;
  public static final int definitelyWritable = 1;
  public static final int writable = 2;

  public static final int unsearchable = 0;
  public static final int likeOnly = 1;
  public static final int allExceptLike = 2;

  protected static final int shiftReadWrite = 4;
  protected static final int shiftSearch = 6;

  protected static final int maskReadWrite = 0x3;
  protected static final int maskSearch = 0x3;

  protected int writability() {
    // With dwFlags 0x60, (0x60 >> 4) & 3 is 2, which is writable.
    return (dwFlags >> shiftReadWrite) & maskReadWrite;
  }

  protected int searchability() {
    // With dwFlags 0x60, (0x60 >> 6) & 3 is 1, which is likeOnly.
    return (dwFlags >> shiftSearch) & maskSearch;
  }

  protected boolean isBinary() {
    switch (fSqlType) {
    case Types.BINARY:
    case Types.LONGVARBINARY:
    case Types.VARBINARY:
      return true;
    }
    return false;
  }

  /**
   * LONGVARCHAR and LONGVARBINARY values are fetched lazily with FETCH | COL when ibScale is
   * negative; a reply other than -1 leaves binary null.
   */
  protected byte[] getBytes(IDSSocket socket, int col, boolean noFetch)
      throws SQLException {
    // Once binary is set it is never fetched again, and noFetch suppresses only the fetch, not the
    // lob split below.
    if (binary == null && !noFetch && ibScale < 0) {
      switch (fSqlType) {
      case Types.LONGVARCHAR:
      case Types.LONGVARBINARY:
        try {
          synchronized (socket.lock) {
            socket.request(IDSSocket.FETCH | IDSSocket.COL);
            socket.sendInt(col);
            socket.verify(200);
            if (socket.readInt() == -1)
              binary = socket.readArray();
          }
        } catch (IOException e) {
          socket.onException(e);
        }
      }
    }
    // Because lob is set on the first split, the split runs once. For binary [0, 3, a, b, c, d,
    // e], lob becomes [a, b, c] and binary becomes [d, e].
    if (binary != null && (fNullable & 4) != 0 &&
        lob == null) {
      // the first two bytes give the length of the leading lob part
      int clen = (((binary[0] & 0xFF) << 8) | (binary[1] & 0xFF));
      System.arraycopy(binary, 2, lob = new byte[clen], 0, clen);
      final byte[] ba = binary;
      binary = new byte[ba.length - clen - 2];
      System.arraycopy(ba, clen + 2, binary, 0, binary.length);
    }
    return binary;
  }

  protected String className() {
    switch (fSqlType) {
    case Types.NUMERIC:
    case Types.DECIMAL:
      return "java.math.BigDecimal";

    case Types.BIT:
      return "java.lang.Boolean";

    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
      return "java.lang.Integer";

    case Types.BIGINT:
      return "java.lang.Long";

    case Types.REAL:
      return "java.lang.Float";

    case Types.FLOAT:
    case Types.DOUBLE:
      return "java.lang.Double";

    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
      return "byte[]";

    case Types.DATE:
      return "java.sql.Date";

    case Types.TIME:
      return "java.sql.Time";

    case Types.TIMESTAMP:
      return "java.sql.Timestamp";

    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
      return "java.lang.String";
    }
    // Any type not listed, including Types.NULL and OTHER, is reported as java.lang.Object.
    return "java.lang.Object";
  }
}
