/*
 * Adapts one server result to the JDBC ResultSet interface. The constructor reads one descriptor
 * per column from the statement's stream into a 1-based IDSColumn array. next() then either makes
 * its own fetch exchange for each row or hands off to the cache, and every getter decodes the
 * bytes of the current row by the column's SQL type. All exchanges on the statement run under
 * stmt.lock, and any IOException is passed to stmt.onException. Typed getters go through getBytes
 * and getNumber, which set the flag that wasNull reads, and named getters first resolve the column
 * with findColumn.
 */
package ids.sql;

import ids.net.Socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.Map;

/**
 * Forward-only result set read over its statement's socket. The constructor reads the column
 * descriptors that follow a negative count, in the form of the parameter descriptors of a prepare;
 * next() fetches one row, or reads through an IDSRSCache when the statement's cache size is above
 * 0. Values come as octet strings: integers big-endian binary, REAL and DOUBLE as IEEE bits,
 * binary raw, other types as text. Columns are 1-based, and index 0 is unused.
 */
public class IDSResultSet implements ResultSet {
  /** Result set type and concurrency that a statement opened with 0 asks for. */
  protected static int defType, defConc;

  /**
   * Owning statement: its socket calls, lock, decoder, bom and roundMode are all used by the reads
   * below, so it must stay open while this result set is read.
   */
  protected IDSStatement stmt;
  /**
   * Sized one larger than the column count so that JDBC's 1-based index is the array index; slot 0
   * stays null, so getBytes(0) fails with a NullPointerException and an index above the count
   * fails with ArrayIndexOutOfBoundsException.
   */
  protected IDSColumn[] columns;
  /** Rows read so far; negated once next() has passed the last row. */
  protected int currentRow;
  /** Made by IDSDBMetaData.metaQuery: closing it closes the statement made for it. */
  protected boolean dbmq;
  /**
   * Null when the statement's cache size is 0 or below; when set, next() and close() delegate to
   * it.
   */
  protected IDSRSCache cache;
  /**
   * Built on first use by getMetaData and reused after that.
   */
  protected IDSRSMetaData meta;
  /**
   * Reflects only the last value read, so wasNull must be called right after the getter it refers
   * to.
   */
  protected boolean isNull;

  /**
   * Must be called with the stream positioned at the column descriptors, since it consumes exactly
   * six items per column from there.
   */
  protected IDSResultSet(IDSStatement stmt) throws SQLException {
    this.stmt = stmt;
    int n = stmt.getColumnCount();
    // For example, three columns give an array of length 4 with entries at indexes 1 to 3.
    columns = new IDSColumn[n + 1];
    try {
      // Holding the statement lock keeps another thread's request from interleaving with the
      // descriptor reads on the shared stream.
      synchronized (stmt.lock) {
        for (int ix = 1; ix <= n; ix++) {
          IDSColumn c = columns[ix] = new IDSColumn();
          // The order type, scale, definition size, nullable flags, name, type name must match the
          // server's descriptor layout; reading out of order would shift every later field.
          c.fSqlType = (short)stmt.readInt(); c.ibScale = (short)stmt.readInt();
          c.cbColDef = stmt.readInt(); c.fNullable = (short)stmt.readInt();
          // The label and the name start as the same string.
          c.szLabel = c.szColName = stmt.readString(); c.szColType = stmt.readString();
        }
      }
    } catch (IOException ioe) { stmt.onException(ioe); }
    // The cache is created only after every descriptor is consumed, so it starts with the full
    // column array and the stream past the descriptors.
    if (stmt.getCacheSize() > 0) {
      cache = new IDSRSCache(this);
      // As a daemon thread, the cache does not keep the JVM alive if the result set is abandoned
      // unclosed.
      cache.setDaemon(true);
      cache.start();
    }
  }

  /**
   * One FETCH|REL request a row: the reply is a value count and that many octet strings, or a
   * negative count past the last row. Long columns come without their value (see IDSColumn).
   */
  public boolean next() throws SQLException {
    // After the end, or after close() sets -1, this returns false at once with no socket traffic.
    if (currentRow < 0) return false;
    if (cache != null) return cache.next(this);
    try {
      synchronized (stmt.lock) {
        // Request, argument and reply check are done under one lock hold so that the reply read
        // next belongs to this request.
        stmt.request(IDSSocket.FETCH | IDSSocket.REL); stmt.sendInt(1); stmt.verify(200);
        int count = stmt.readInt();
        // Negating keeps the number of rows read; after five rows, currentRow becomes -5 and the
        // guard above stops further fetches.
        if (count < 0) { currentRow = -currentRow; return false; }
        for (int ix = 1; ix <= count; ix++) {
          IDSColumn c = columns[ix];
          // Clearing szValue and lob drops the string and stream decoded from the previous row, so
          // the getters decode the new bytes afresh.
          c.binary = stmt.readArray(); c.szValue = null; c.lob = null;
        }
      }
    } catch (IOException ioe) { stmt.onException(ioe); }
    // Counts only rows actually delivered; the end-of-data path returns before reaching this.
    currentRow++;
    return true;
  }

  /**
   * Stops the cache first so it no longer reads from the statement; the statement itself is closed
   * only when dbmq marks it as made for this result set.
   */
  public void close() throws SQLException {
    if (cache != null) cache.close();
    if (dbmq) stmt.close();
    // Makes any later next() return false through its first guard.
    currentRow = -1;
  }

  /**
   * True when the last getBytes found SQL NULL, or when getStream's verify call returned false.
   */
  public boolean wasNull() throws SQLException { return isNull; }

  public byte[] getBytes(int col) throws SQLException {
    // Every typed getter reaches the row data through this call, so isNull is always set before a
    // value is decoded.
    byte[] data = columns[col].getBytes(stmt, col, false);
    isNull = data == null;
    return data;
  }

  /**
   * Text comes from the stored bytes by type, and text columns keep their decoded string in
   * szValue until next() clears it.
   */
  public String getString(int col) throws SQLException {
    IDSColumn c = columns[col];
    byte[] data = getBytes(col);
    if (data == null) return null;
    // The szValue shortcut skips decoding again when the same text column is read twice in one
    // row.
    if (c.szValue != null) return c.szValue;
    switch (c.fSqlType) {
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
      try {
        // With a negative stmt.bom and the 0x200 bit clear in fNullable, the bytes are decoded
        // with the platform default charset; otherwise IDSSocket.getString decodes them with the
        // statement's decoder.
        return c.szValue = (stmt.bom < 0 && (c.fNullable & 0x200) == 0) ?
          new String(data) : IDSSocket.getString(data, stmt.decoder);
      } catch (IOException e) { stmt.onException(e); }
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
      // Binary values become uppercase hex, two digits per byte.
      return hexString(data);
    case Types.BIT:
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
    case Types.BIGINT:
    case Types.REAL:
    case Types.FLOAT:
    case Types.DOUBLE:
      // Binary numbers are printed by their decoded value, so an INTEGER sent as bytes 00 2A gives
      // "42" and a REAL gives Float's text form.
      return getNumber(col).toString();
    }
    // Every other type, such as DECIMAL, DATE or TIME, arrives as text and is converted by
    // Socket.newString.
    return Socket.newString(data);
  }

  /**
   * The value as a Long, Float or Double for the binary number types, a BigDecimal from the text
   * of any other type, or null for SQL NULL.
   */
  protected Number getNumber(int col) throws SQLException {
    // A null here is returned before the type switch, so the callers see SQL NULL as null and map
    // it to 0 or false.
    byte[] data = getBytes(col);
    if (data == null) return null;
    switch (columns[col].fSqlType) {
    case Types.BIT:
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
    case Types.BIGINT:
      // All the integer types share one big-endian decode, so a one-byte TINYINT and an eight-byte
      // BIGINT use the same path.
      return Long.valueOf(getLong(data));
    case Types.REAL:
      // A REAL's four bytes are its IEEE single bits; for example 3F 80 00 00 decodes to 1.0f.
      return Float.valueOf(Float.intBitsToFloat(getInt(data)));
    case Types.FLOAT:
    case Types.DOUBLE:
      return Double.valueOf(Double.longBitsToDouble(getLong(data)));
    }
    // Text types such as DECIMAL go through BigDecimal, which throws NumberFormatException if the
    // trimmed text is not a number.
    return new BigDecimal(getString(col).trim());
  }

  /**
   * Goes through int, so a DECIMAL of "0.5" truncates to 0 and reads as false.
   */
  public boolean getBoolean(int col) throws SQLException { return getInt(col) != 0; }

  /**
   * Narrows with a plain cast, so a value of 300 becomes 44 and no range error is raised.
   */
  public byte getByte(int col) throws SQLException { return (byte)getInt(col); }

  public short getShort(int col) throws SQLException { return (short)getInt(col); }

  /**
   * SQL NULL gives 0 here; only wasNull tells it apart from a real zero.
   */
  public int getInt(int col) throws SQLException {
    Number n = getNumber(col);
    return n == null ? 0 : n.intValue();
  }

  /**
   * Double and BigDecimal values are truncated toward zero by longValue.
   */
  public long getLong(int col) throws SQLException {
    Number n = getNumber(col);
    return n == null ? 0 : n.longValue();
  }

  public float getFloat(int col) throws SQLException {
    Number n = getNumber(col);
    return n == null ? 0 : n.floatValue();
  }

  public double getDouble(int col) throws SQLException {
    Number n = getNumber(col);
    return n == null ? 0 : n.doubleValue();
  }

  /**
   * A negative scale keeps the scale of the value; otherwise it is rounded with the statement's
   * rounding mode.
   */
  public BigDecimal getBigDecimal(int col, int scale) throws SQLException {
    // Parses the text form, so binary number types come through their Long, Float or Double
    // string.
    String s = getString(col);
    if (s == null) return null;
    BigDecimal bd = new BigDecimal(s.trim());
    // For example, "12.3" with scale 2 becomes 12.30 with no rounding, while "12.345" with scale 2
    // is rounded by stmt.roundMode.
    return scale < 0 ? bd : bd.setScale(scale, stmt.roundMode);
  }

  public Date getDate(int col) throws SQLException {
    String s = getString(col);
    if (s == null) return null;
    // A TIMESTAMP column keeps its time of day inside the Date's milliseconds, and only the text
    // of other types is trimmed before parsing.
    return columns[col].fSqlType == Types.TIMESTAMP ?
      new Date(Timestamp.valueOf(s).getTime()) : Date.valueOf(s.trim());
  }

  public Time getTime(int col) throws SQLException {
    String s = getString(col);
    if (s == null) return null;
    // A TIMESTAMP's date part stays in the Time's milliseconds; other types must read as hh:mm:ss
    // after trimming.
    return columns[col].fSqlType == Types.TIMESTAMP ?
      new Time(Timestamp.valueOf(s).getTime()) : Time.valueOf(s.trim());
  }

  public Timestamp getTimestamp(int col) throws SQLException {
    String s = getString(col);
    if (s == null) return null;
    // A DATE column becomes a Timestamp at local midnight of that day.
    return columns[col].fSqlType == Types.DATE ?
      new Timestamp(Date.valueOf(s).getTime()) : Timestamp.valueOf(s.trim());
  }

  public InputStream getAsciiStream(int col) throws SQLException {
    // Columns for which isBinary is true stream as hex digits; all others stream their raw bytes.
    return getStream(col, columns[col].isBinary() ? 4 : 0);
  }

  /**
   * The text as UTF-16 big-endian bytes, through the character form of IDSStream.
   */
  public InputStream getUnicodeStream(int col) throws SQLException {
    // Returns null on SQL NULL with isNull already set by getString.
    String s = getString(col);
    return s == null ? null :
      new IDSStream(stmt, new StringReader(s), "UnicodeBigUnmarked", 0);
  }

  /**
   * Streams raw bytes with no conversion, whatever the column type.
   */
  public InputStream getBinaryStream(int col) throws SQLException {
    return getStream(col, 0);
  }

  /**
   * A long column not fetched yet is streamed by the server: FETCH|COL with the negated column
   * makes it ready (404 for SQL NULL), and IDSStream asks for it in GET|DATA chunks. Any other
   * value is streamed from its bytes; type 4 gives it as hex digits.
   */
  protected InputStream getStream(int col, int type) throws SQLException {
    IDSColumn c = columns[col];
    // Only a long text or binary column whose value did not come with the row, and whose scale is
    // negative, is fetched separately.
    if (c.binary == null && c.ibScale < 0 &&
        (c.fSqlType == Types.LONGVARCHAR || c.fSqlType == Types.LONGVARBINARY)) {
      try {
        synchronized (stmt.lock) {
          // The column goes out negated, and the lock keeps the request and its verify together on
          // the shared stream.
          stmt.request(IDSSocket.FETCH | IDSSocket.COL); stmt.sendInt(-col);
          // A false result from verify marks the value as NULL, and no stream is made.
          if (isNull = !stmt.verify(404)) return null;
        }
      } catch (IOException ioe) { stmt.onException(ioe); }
      // The stream starts empty and carries the statement, so it pulls its data from the server
      // rather than from local bytes.
      return new IDSStream(stmt, IDSSocket.empty, 0, type);
    }
    byte[] data = getBytes(col);
    // A null statement ties the stream to the bytes already held, with no further server calls.
    return data == null ? null : new IDSStream(null, data, 0, type);
  }

  /**
   * Picks the Java type by the column's SQL type; text and any unlisted type fall through to
   * getString.
   */
  public Object getObject(int col) throws SQLException {
    Number n;
    switch (columns[col].fSqlType) {
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
      return getBytes(col);
    case Types.DECIMAL:
    case Types.NUMERIC:
      // A scale of -1 keeps the scale the server sent.
      return getBigDecimal(col, -1);
    case Types.DATE:
      return getDate(col);
    case Types.TIME:
      return getTime(col);
    case Types.TIMESTAMP:
      return getTimestamp(col);
    case Types.BIT:
      // BIT is decoded as a number, so any nonzero value gives Boolean.TRUE.
      return (n = getNumber(col)) == null ? null : Boolean.valueOf(n.intValue() != 0);
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
      // Values that are narrow enough are boxed as Integer, following the usual JDBC mapping for
      // these types.
      return (n = getNumber(col)) == null ? null : Integer.valueOf(n.intValue());
    case Types.BIGINT:
    case Types.REAL:
    case Types.FLOAT:
    case Types.DOUBLE:
      // BIGINT gives a Long, REAL a Float, and FLOAT or DOUBLE a Double, straight from getNumber.
      return getNumber(col);
    }
    return getString(col);
  }

  /**
   * The match ignores case, and with duplicate names the lowest index wins.
   */
  public int findColumn(String name) throws SQLException {
    // Starts at 1 so the unused slot 0 is never compared; a null name throws a
    // NullPointerException from equalsIgnoreCase.
    for (int ix = 1; ix < columns.length; ix++)
      if (name.equalsIgnoreCase(columns[ix].szColName)) return ix;
    throw new SQLException("Column not found: " + name);
  }

  /**
   * Each named getter scans the columns again through findColumn, so a loop over many rows repeats
   * that lookup each time.
   */
  public String getString(String name) throws SQLException { return getString(findColumn(name)); }
  public boolean getBoolean(String name) throws SQLException { return getBoolean(findColumn(name)); }
  public byte getByte(String name) throws SQLException { return getByte(findColumn(name)); }
  public short getShort(String name) throws SQLException { return getShort(findColumn(name)); }
  public int getInt(String name) throws SQLException { return getInt(findColumn(name)); }
  public long getLong(String name) throws SQLException { return getLong(findColumn(name)); }
  public float getFloat(String name) throws SQLException { return getFloat(findColumn(name)); }
  public double getDouble(String name) throws SQLException { return getDouble(findColumn(name)); }
  /**
   * The scale has the same meaning as in the index form, with a negative value keeping the
   * server's scale.
   */
  public BigDecimal getBigDecimal(String name, int scale) throws SQLException {
    return getBigDecimal(findColumn(name), scale);
  }
  public byte[] getBytes(String name) throws SQLException { return getBytes(findColumn(name)); }
  public Date getDate(String name) throws SQLException { return getDate(findColumn(name)); }
  public Time getTime(String name) throws SQLException { return getTime(findColumn(name)); }
  public Timestamp getTimestamp(String name) throws SQLException {
    return getTimestamp(findColumn(name));
  }
  public InputStream getAsciiStream(String name) throws SQLException {
    return getAsciiStream(findColumn(name));
  }
  public InputStream getUnicodeStream(String name) throws SQLException {
    return getUnicodeStream(findColumn(name));
  }
  public InputStream getBinaryStream(String name) throws SQLException {
    return getBinaryStream(findColumn(name));
  }
  public Object getObject(String name) throws SQLException { return getObject(findColumn(name)); }

  /**
   * Warnings are kept on the statement, so result sets of one statement share them.
   */
  public SQLWarning getWarnings() throws SQLException { return stmt.getWarnings(); }

  public void clearWarnings() throws SQLException { stmt.clearWarnings(); }

  /**
   * The cursor name is the statement's, not one held by this result set.
   */
  public String getCursorName() throws SQLException { return stmt.cursorName; }

  public ResultSetMetaData getMetaData() throws SQLException {
    // Reused after the first call, so the same IDSRSMetaData instance is returned each time.
    return meta != null ? meta : (meta = new IDSRSMetaData(this));
  }

  /** Big-endian, sign-extended from the first byte; 8 bytes keep the low 32 bits. */
  static int getInt(byte[] data) { return (int)getLong(data); }

  /**
   * For example, FF 01 gives -1 shifted left by 8 and OR'ed with 1, which is -255, while 01 00
   * gives 256, and an empty array gives 0.
   */
  static long getLong(byte[] data) {
    long v = data.length > 0 ? data[0] : 0;
    // Bytes beyond eight push the earliest ones out, so only the last eight bytes count.
    for (int ix = 1; ix < data.length; ix++) v = v << 8 | (data[ix] & 0xFF);
    return v;
  }

  /**
   * For example, bytes 0A FF give "0AFF"; an empty array gives an empty string.
   */
  static String hexString(byte[] data) { return HexFormat.of().withUpperCase().formatHex(data); }

  // JDBC 2 to 4.2 additions: not supported by this driver.
  public boolean absolute(int row) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * getObject reaches decimals through getBigDecimal(col, -1), which keeps the server's scale.
   */
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Text is streamed only as bytes, through getAsciiStream or getUnicodeStream.
   */
  public Reader getCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The Calendar-free getters parse dates and times in the JVM default time zone.
   */
  public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Row batching is set by the statement's cache size, which the constructor reads.
   */
  public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The count of rows read is kept in currentRow but is not exposed here.
   */
  public int getRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The owning statement is held in stmt but is not returned here.
   */
  public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Closing is recorded only by setting currentRow to -1.
   */
  public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Moving backward is not possible, since next() overwrites each column's values with the new
   * row.
   */
  public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean relative(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Every update method throws, so rows here can only be read.
   */
  public void updateArray(int columnIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateArray(String columnLabel, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Changes must be made through separate SQL statements.
   */
  public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(int columnIndex, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(String columnLabel, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String columnLabel, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int columnIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int columnIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(String columnLabel, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(int columnIndex, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(int columnIndex, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(String columnLabel, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(int columnIndex, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(String columnLabel, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(int columnIndex, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(String columnLabel, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(String columnLabel, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(int columnIndex, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(String columnLabel, String nString) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(int columnIndex, String nString) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Null values can only be read here, through wasNull after a getter.
   */
  public void updateNull(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNull(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int columnIndex, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String columnLabel, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(int columnIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(String columnLabel, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(int columnIndex, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(String columnLabel, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(int columnIndex, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(String columnLabel, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The timestamp updates follow the same rule as every other update method.
   */
  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
