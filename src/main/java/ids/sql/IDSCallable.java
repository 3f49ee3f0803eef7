/*
 * Reads the OUT parameters of a called statement by index and converts them to Java values.
 * registerOutParameter records each parameter's JDBC type in outType and passes the registration
 * on through regCommon and regInt. Every getter goes through getBytes, which does one locked
 * exchange and leaves typeInfo and isNull behind as shared state. wasNull, the text decoding and
 * the getInt sentinel then read that state. Raw bytes are decoded by the registered type, and
 * other types are parsed from text. A parameter must be registered before it is read. Every
 * name-based accessor and every setter that takes a parameter name throws
 * SQLFeatureNotSupportedException.
 */
package ids.sql;

import ids.net.Socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public class IDSCallable extends IDSPrepared implements CallableStatement {

  /**
   * Set by the most recent getBytes call and true when it read no array, so wasNull always refers
   * to the last fetch made by any getter.
   */
  protected boolean isNull;
  /**
   * The first int of the last getBytes reply; bit 0x200 forces decoder-based text conversion, and
   * getInt(Integer.MIN_VALUE) returns it without a new exchange.
   */
  protected int typeInfo;

  protected IDSCallable(String sql, IDSConnection conn,
      int typ, int conc) throws SQLException {
    // Every callable statement ORs 0x800 into the concurrency argument before the
    // prepared-statement setup runs.
    super(sql, conn, typ, conc | 0x800);
  }

  /**
   * One char per parameter index holding the JDBC type code cast to char; setLength pads
   * unregistered slots with type 0.
   */
  protected StringBuffer outType = new StringBuffer(8);

  /**
   * The second argument is compared with JDBC type codes, and callers pass getParamType(col);
   * character types use the same charset choice as getString, and the result is always trimmed.
   */
  protected String newString(byte[] data, int column) throws SQLException {
    switch (column) {
    case Types.CHAR:
    case Types.LONGVARCHAR:
    case Types.VARCHAR:
      try {
        // Plain new String uses the platform default charset; the decoder is used when bom is
        // non-negative or typeInfo has bit 0x200 set.
        String string = (bom < 0 && (typeInfo & 0x200) == 0)
            ? new String(data) :
                IDSSocket.getString(data, decoder);
        if (string != null)
          return string.trim();
      } catch (IOException e) {
        onException(e);
      }
    }
    // Reached for non-character types, when the decoder returned null, or after onException
    // returns from an IOException.
    return Socket.newString(data).trim();
  }

  protected int getParamType(int col) {
    // Casting back through short restores negative type codes: LONGVARCHAR (-1) is stored as char
    // 0xFFFF and (short) 0xFFFF is -1 again. An index beyond outType's length makes charAt throw,
    // so col must have been registered.
    return (short) outType.charAt(col - 1);
  }

  /**
   * Splits a date-time string at the separator that sits three characters before the first ':'.
   * For "yyyy-mm-dd hh:mm:ss" the ':' is at 13, so space is 10. The date is chars 0..9 and the
   * time is chars 11..18.
   */
  protected String getDateTime(int col, boolean isDate) throws SQLException {
    String datim = getString(col);
    if (datim != null) {
      int space = datim.indexOf(':') - 3;
      // With no ':' indexOf gives -1 and space is -4, so the whole string is returned unchanged;
      // the same happens when the text is too short to hold hh:mm:ss.
      if (space >= 8 && space + 9 <= datim.length()) {
        return isDate ? datim.substring(0, space) :
          datim.substring(space + 1, space + 9);
      }
    }
    return datim;
  }

  @Override
  public void registerOutParameter(int param, int type) throws SQLException {
    // A scale of -1 is sent when the caller gives none.
    registerOutParameter(param, type, -1);
  }

  @Override
  public void registerOutParameter(int param, int type, int scale) throws
      SQLException {
    // the parameter index may be packed into the upper 16 bits
    int col = param;
    // For example, param 0x00030001 gives col 3; the unshifted param is still what regCommon
    // receives.
    if (col > 0xffff)
      col >>= 16;

    // Slots between the old length and col become '\0', which getParamType reads as type 0, so
    // those parameters fall through to text conversion.
    if (outType.length() < col)
      outType.setLength(col);
    // A col of zero or less makes setCharAt throw before anything is registered.
    outType.setCharAt(col - 1, (char) type);
    // Registration order is regCommon, then the type, then the scale.
    regCommon(param, Integer.MIN_VALUE);
    regInt(type);
    regInt(scale);
  }

  @Override
  public boolean wasNull() throws SQLException {
    return isNull;
  }

  @Override
  public String getString(int col) throws SQLException {
    // Each call makes its own server exchange, so it also updates isNull and typeInfo.
    byte[] data = getBytes(col);
    if (data == null)
      return null;
    switch (getParamType(col)) {
    case Types.CHAR:
    case Types.LONGVARCHAR:
    case Types.VARCHAR:
      try {
        // Unlike newString, this character branch does not trim the result.
        return (bom < 0 && (typeInfo & 0x200) == 0) ?
            new String(data) :
              IDSSocket.getString(data, decoder);
      } catch (IOException e) {
        onException(e);
      }
      // After onException returns, the break falls through to Socket.newString.
      break;
    case Types.INTEGER:
    case Types.BIT:
    case Types.SMALLINT:
    case Types.TINYINT:
      return Integer.toString(IDSResultSet.getInt(data));
    case Types.BIGINT:
      return Long.toString(IDSResultSet.getLong(data));
    case Types.REAL:
      // REAL travels as the 32 raw IEEE bits in an int, and DOUBLE and FLOAT travel as 64 raw bits
      // in a long.
      return Float.toString(Float.intBitsToFloat(IDSResultSet.getInt(data)));
    case Types.DOUBLE:
    case Types.FLOAT:
      return Double.toString(Double.longBitsToDouble(IDSResultSet.
          getLong(data)));
    case Types.BINARY:
    case Types.LONGVARBINARY:
    case Types.VARBINARY:
      return IDSResultSet.hexString(data);
    }
    return Socket.newString(data);
  }

  @Override
  public boolean getBoolean(int col) throws SQLException {
    // Any nonzero value is true; a null or empty value reads as 0 and so as false.
    return getInt(col) == 0 ? false : true;
  }

  @Override
  public byte getByte(int col) throws SQLException {
    // Narrowing keeps only the low bits: 300 (0x12C) becomes 44 (0x2C).
    return (byte) getInt(col);
  }

  @Override
  public short getShort(int col) throws SQLException {
    return (short) getInt(col);
  }

  @Override
  public int getInt(int col) throws SQLException {
    // Integer.MIN_VALUE is the sentinel index that regCommon also receives; here it returns the
    // typeInfo of the last fetch with no exchange.
    if (col == Integer.MIN_VALUE)
      return typeInfo;
    byte[] data = getBytes(col);
    // Null and empty values both read as 0; only wasNull tells them apart.
    if (data == null || data.length == 0)
      return 0;
    switch (getParamType(col)) {
    case Types.BIGINT:
      return IDSResultSet.getInt(data);
    case Types.INTEGER:
    case Types.BIT:
    case Types.SMALLINT:
    case Types.TINYINT:
      return IDSResultSet.getInt(data);
    case Types.REAL:
      // Float-to-int casts truncate toward zero: 2.9 gives 2 and -2.9 gives -2.
      return (int) Float.intBitsToFloat(IDSResultSet.getInt(data));
    case Types.DOUBLE:
    case Types.FLOAT:
      return (int) Double.longBitsToDouble(IDSResultSet.getLong(data));
    }
    String string = newString(data, getParamType(col));
    // Text containing a '.' is parsed as a double and truncated, so "12.7" gives 12 and "42" goes
    // to parseInt. Non-numeric text throws NumberFormatException.
    return string.indexOf('.') >= 0 ? Double.valueOf(string).intValue() :
      Integer.parseInt(string);
  }

  @Override
  public long getLong(int col) throws SQLException {
    byte[] data = getBytes(col);
    if (data == null || data.length == 0)
      return 0;
    switch (getParamType(col)) {
    case Types.BIGINT:
      return IDSResultSet.getLong(data);
    case Types.INTEGER:
    case Types.BIT:
    case Types.SMALLINT:
    case Types.TINYINT:
      return IDSResultSet.getLong(data);
    case Types.REAL:
      return (long) Float.intBitsToFloat(IDSResultSet.getInt(data));
    case Types.DOUBLE:
    case Types.FLOAT:
      return (long) Double.longBitsToDouble(IDSResultSet.getLong(data));
    }
    String string = newString(data, getParamType(col));
    // Like getInt, a fractional string is truncated: "7.9" gives 7.
    return string.indexOf('.') >= 0 ? Double.valueOf(string).longValue() :
      Long.parseLong(string);
  }

  @Override
  public float getFloat(int col) throws SQLException {
    byte[] data = getBytes(col);
    if (data == null || data.length == 0)
      return 0;
    switch (getParamType(col)) {
    case Types.BIGINT:
      return IDSResultSet.getLong(data);
    case Types.INTEGER:
    case Types.BIT:
    case Types.SMALLINT:
    case Types.TINYINT:
      return IDSResultSet.getInt(data);
    case Types.REAL:
      return Float.intBitsToFloat(IDSResultSet.getInt(data));
    case Types.DOUBLE:
    case Types.FLOAT:
      return (float) Double.longBitsToDouble(IDSResultSet.getLong(data));
    }
    // Float.valueOf accepts the trimmed text from newString, so surrounding blanks in a character
    // value do not break parsing.
    return Float.valueOf(newString(data, getParamType(col)));
  }

  @Override
  public double getDouble(int col) throws SQLException {
    byte[] data = getBytes(col);
    if (data == null || data.length == 0)
      return 0;
    switch (getParamType(col)) {
    case Types.BIGINT:
      return IDSResultSet.getLong(data);
    case Types.INTEGER:
    case Types.BIT:
    case Types.SMALLINT:
    case Types.TINYINT:
      return IDSResultSet.getInt(data);
    case Types.REAL:
      return Float.intBitsToFloat(IDSResultSet.getInt(data));
    case Types.DOUBLE:
    case Types.FLOAT:
      return Double.longBitsToDouble(IDSResultSet.getLong(data));
    }
    return Double.valueOf(newString(data, getParamType(col)));
  }

  @Override
  public BigDecimal getBigDecimal(int col, int scale) throws SQLException {
    String string = getString(col);
    if (string == null)
      return null;
    // A negative scale keeps whatever scale the text has. Otherwise setScale applies roundMode, so
    // "1.5" with scale 0 depends on that mode.
    return scale < 0 ? new BigDecimal(string) :
      new BigDecimal(string).setScale(scale, roundMode);
  }

  @Override
  public byte[] getBytes(int col) throws SQLException {
    byte[] result = null;
    try {
      // The request, the parameter index, the 200 check and both reads have to stay under one lock
      // so they are not interleaved with other traffic.
      synchronized (lock) {
        // This exchange refreshes both typeInfo and isNull, so any getter called after this one
        // replaces what wasNull reports.
        request(INFO | OUT);
        sendInt(col);
        verify(200);
        typeInfo = readInt();
        isNull = (result = readArray()) == null;
      }
    } catch (IOException e) {
      // If onException returns instead of throwing, the method returns null with isNull unchanged
      // from the previous fetch.
      onException(e);
    }
    return result;
  }

  @Override
  public Date getDate(int col) throws SQLException {
    String datim = getDateTime(col, true);
    if (datim == null)
      return null;
    // Date.valueOf needs yyyy-[m]m-[d]d and throws IllegalArgumentException for any other shape,
    // including a string getDateTime could not split.
    return Date.valueOf(datim);
  }

  @Override
  public Time getTime(int col) throws SQLException {
    String datim = getDateTime(col, false);
    if (datim == null)
      return null;
    // Time.valueOf needs hh:mm:ss, which is the eight characters getDateTime cuts out after the
    // separator.
    return Time.valueOf(datim);
  }

  @Override
  public Timestamp getTimestamp(int col) throws SQLException {
    String datim = getString(col);
    if (datim == null)
      return null;
    // Unlike getDate and getTime, the whole string is passed on, so it must already be in
    // yyyy-mm-dd hh:mm:ss[.f...] form.
    return Timestamp.valueOf(datim);
  }

  @Override
  public Object getObject(int col) throws SQLException {
    // The type is taken from outType before any fetch, so an unregistered index throws here. Types
    // not listed, such as the character types, end in getString.
    switch (getParamType(col)) {
    case Types.BINARY:
    case Types.LONGVARBINARY:
    case Types.VARBINARY:
      return getBytes(col);
    case Types.DECIMAL:
    case Types.NUMERIC:
      return getBigDecimal(col, -1);
    case Types.DATE:
      return getDate(col);
    case Types.TIME:
      return getTime(col);
    case Types.TIMESTAMP:
      return getTimestamp(col);
    case Types.BIT:
      // The primitive getters map null to zero or false, so wasNull, which the getter call just
      // set, is checked to return null instead.
      Object result = new Boolean(getBoolean(col));
      return wasNull() ? null : result;
    case Types.BIGINT:
      result = new Long(getLong(col));
      return wasNull() ? null : result;
    case Types.INTEGER:
    case Types.SMALLINT:
    case Types.TINYINT:
      result = new Integer(getInt(col));
      return wasNull() ? null : result;
    case Types.REAL:
      result = new Float(getFloat(col));
      return wasNull() ? null : result;
    case Types.DOUBLE:
    case Types.FLOAT:
      result = new Double(getDouble(col));
      return wasNull() ? null : result;
    }
    return getString(col);
  }

  // JDBC 2 to 4.2 additions: not supported by this driver.
  public Array getArray(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getBoolean(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte getByte(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte[] getBytes(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public double getDouble(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public float getFloat(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getInt(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public long getLong(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getNCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public short getShort(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public URL getURL(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public URL getURL(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Registration by index is supported only with an int scale; the form that takes a type name is
   * rejected.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBlob(String parameterName, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBlob(String parameterName, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBoolean(String parameterName, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setByte(String parameterName, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBytes(String parameterName, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setClob(String parameterName, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setDate(String parameterName, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setDouble(String parameterName, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFloat(String parameterName, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setInt(String parameterName, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setLong(String parameterName, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNCharacterStream(String parameterName, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNClob(String parameterName, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNString(String parameterName, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNull(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setObject(String parameterName, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setRowId(String parameterName, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setShort(String parameterName, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setString(String parameterName, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTime(String parameterName, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTimestamp(String parameterName, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setURL(String parameterName, URL val) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
