/*
 * Runs SQL statements over its own IDSSocket. The constructor opens a server session with an
 * HTTP-style GET whose query string carries the result set type, the concurrency and a value taken
 * from the upper bits of the concurrency argument. Each server call takes lock, sends a command
 * with request and its arguments, then calls verify and reads the reply, handing IOExceptions to
 * onException. Results live in updateCount, where a negative value is minus the column count of a
 * pending result set, and in resultSet. Settings sent through postInfo are stored only once the
 * server accepts them.
 */
package ids.sql;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Observable;

public class IDSStatement extends IDSSocket implements Statement {
  protected IDSResultSet resultSet;
  /**
   * updateCount below zero means the last result is a result set with that many columns, negated.
   */
  protected int updateCount, maxRows, maxWidth;
  protected String cursorName;
  protected int roundMode, queryTimeout, cacheSize, rsType, rsConc;
  /**
   * Parameter descriptors from a non-query submit, indexed from 1 with slot 0 empty.
   */
  protected IDSColumn[] params;

  protected IDSStatement(IDSConnection conn,
                         int rst, int rsc) throws SQLException {
    // bufSize is the static default declared below, not a per-statement value.
    super(conn, bufSize, false);
    try {
      synchronized (conn) {
        // Bits of rsc above the low ten go out as the st parameter; the low ten hold the
        // concurrency constant.
        int ti = rsc >> 10, off;
        // The request line is cut from GET_OPEN: "GET ", the connection's encoded cgi path,
        // "/conn?", then each parameter present, e.g. "cur=2&con=2&open=7".
        send(GET_OPEN, 0, 4); send(encode(conn.cgi));
        // off turns 1 once a parameter is written, so each later slice starts one character
        // earlier and includes its '&'.
        send(GET_OPEN, 4, 6); rst &= 0x03FF; off = 0;
        // A zero type falls back to IDSResultSet.defType; if that is zero too, forward-only is
        // recorded and no cur parameter is sent.
        if (rst == 0) rst = IDSResultSet.defType;
        if ((rsType = rst) == 0) rsType = ResultSet.TYPE_FORWARD_ONLY;
        else {
          send(GET_OPEN, 10, 4);
          // Types are sent relative to TYPE_FORWARD_ONLY: 1003 sends 1, TYPE_SCROLL_INSENSITIVE
          // 1004 sends 2.
          send(Integer.toString(rst - ResultSet.TYPE_FORWARD_ONLY + 1));
          off = 1;
        }
        rsc &= 0x03FF;
        if (rsc == 0) rsc = IDSResultSet.defConc;
        if ((rsConc = rsc) == 0) rsConc = ResultSet.CONCUR_READ_ONLY;
        else {
          send(GET_OPEN, 15 - off, 4 + off);
          // Concurrency likewise: CONCUR_READ_ONLY 1007 sends 1, CONCUR_UPDATABLE 1008 sends 2.
          send(Integer.toString(rsc - ResultSet.CONCUR_READ_ONLY + 1));
          off = 1;
        }
        if (ti > 0) {
          send(GET_OPEN, 20 - off, 3 + off);
          send(Integer.toString(ti));
          off = 1;
        }
        send(GET_OPEN, 24 - off, 5 + off);
        send(Integer.toString(conn.tid));
        send(HTTP_2CRLF);
        // Status 201 means the server assigned a session id, read here; 200 leaves a separate
        // connection, switched to SSL when the parent uses SSL.
        if (!verify(201)) sid = readInt();
        else if (conn.onSSL()) enableSSL(conn.getContext());
      }
    } catch (IOException ioe) { conn.onException(ioe); }
    // A positive cache size from the connection wins over the class default.
    if ((cacheSize = conn.rsc) < 1) cacheSize = defCacheSize;
    // open is set last, so request cannot send anything before the handshake has finished.
    roundMode = 6; open = true;
  }

  /**
   * Reads a count and the maximum field width after sending the SQL. For QUERY the count is an
   * update count, or minus the column count when rows follow; for other subcodes a positive count
   * is the number of parameters. Returns true only for a negative count.
   */
  protected boolean submit(String sql, int type) throws SQLException {
    int uc = 0;
    try {
      synchronized (lock) {
        request(POST | SQL | type); sendString(sql); verify(200);
        uc = readInt();
        maxWidth = readInt();
        if (type == QUERY) {
          updateCount = uc;
          resultSet = uc < 0 ? new IDSResultSet(this) : null;
        } else if (uc > 0) {
          IDSColumn[] co = params = new IDSColumn[uc + 1];
          for (int ix = 1; ix <= uc; ix++) {
            // Each descriptor arrives in fixed order: SQL type, scale, column size, nullability,
            // name, type name.
            IDSColumn c; (c = co[ix] = new IDSColumn()).fSqlType = 
              (short)readInt(); c.ibScale = (short)readInt();
            c.cbColDef = readInt(); c.fNullable = (short)readInt();
            c.szColName = readString(); c.szColType = readString();
          }
        }
      }
    } catch (IOException ioe) { onException(ioe); }
    return (uc >= 0) ? false : true;
  }

  protected int getColumnCount() {
    // e.g. updateCount -3 gives 3 columns; a plain update count gives 0.
    return (updateCount < 0) ? -updateCount : 0;
  }

  protected static String NOT_QUERY =
    "Non-query submitted through executeQuery()."; 
  protected static String NOT_UPDATE =
    "Query submitted through executeUpdate()."; 

  protected int postInfo(int type, int maxCnt) throws SQLException {
    // Negative limits fail before any request; returning the value lets setters store it only
    // after verify succeeds.
    if (maxCnt < 0) throw new SQLException("value < 0");
    try {
      synchronized (lock) {
        request(POST | INFO | type); sendInt(maxCnt); verify(0);
      }
    } catch (IOException ioe) { onException(ioe); }
    return maxCnt;
  }

  public void setRoundingMode(int mode) { roundMode = mode; }

  public int getCacheSize() { return cacheSize; }

  /**
   * Negative sizes are ignored.
   */
  public void setCacheSize(int size) { if (size >= 0) cacheSize = size; }

  public static int getDefaultCacheSize() { return defCacheSize; }

  public static void setDefaultCacheSize(int size) {
    if (size >= 0) defCacheSize = size;
  }

  protected static int bufSize = 4096;
  /**
   * Zero until setDefaultCacheSize sets it.
   */
  private static int defCacheSize;

  private static byte[] GET_OPEN = newBytes(
    "GET /conn?cur=&con=&st=&open=");

  public ResultSet executeQuery(String sql) throws SQLException {
    // execute returns true only when a result set came back, which is the only outcome accepted
    // here.
    if (!execute(sql)) throw new SQLException(NOT_QUERY);
    return resultSet;
  }

  public int executeUpdate(String sql) throws SQLException {
    // The reverse of executeQuery: a result set is rejected.
    if (execute(sql)) throw new SQLException(NOT_UPDATE);
    return updateCount;
  }

  public void close() throws SQLException {
    // Hands watcher a fresh Observable; if the watcher registers any observer on it, the close is
    // skipped and the statement stays open.
    if (watcher != null && open) {
      Observable o = new Observable();
      watcher.update(o, this);
      if (o.countObservers() > 0) return;
    }
    super.close();
  }

  public int getMaxFieldSize() throws SQLException { return maxWidth; }

  public void setMaxFieldSize(int max) throws SQLException {
    maxWidth = postInfo(MAX, max);
  }

  public int getMaxRows() throws SQLException { return maxRows; }

  public void setMaxRows(int max) throws SQLException {
    maxRows = postInfo(ROWS, max);
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    // Sent as 1 or 0 and not stored locally.
    postInfo(ESC, enable ? 1 : 0);
  }

  public int getQueryTimeout() throws SQLException { return queryTimeout; }

  public void setQueryTimeout(int sec) throws SQLException {
    queryTimeout = postInfo(QTO, sec);
  }

  public void cancel() throws SQLException {
    try {
      synchronized (lock) {
        request(POST | INFO | CANCL); verify(0);
      }
    } catch (IOException ioe) { onException(ioe); }
  }

  public SQLWarning getWarnings() throws SQLException { return getError(); }

  /**
   * Fetches the pending warnings like getWarnings and discards them.
   */
  public void clearWarnings() throws SQLException { getError(); }

  public void setCursorName(String name) throws SQLException {
    try {
      synchronized (lock) {
        request(POST | SQL | CSR); sendString(name); verify(0);
      }
    } catch (IOException ioe) { onException(ioe); }
    // The name is kept only after the server accepted it, since onException throws otherwise.
    cursorName = name;
  }

  public boolean execute(String sql) throws SQLException {
    return submit(sql, QUERY);
  }

  public ResultSet getResultSet() throws SQLException { return resultSet; }

  public int getUpdateCount() throws SQLException {
    // A negative updateCount stands for a result set and is reported as -1.
    return (updateCount < 0) ? -1 : updateCount;
  }

  public boolean getMoreResults() throws SQLException {
    if (resultSet != null) {
      // The current result set is closed first, and updateCount is reset so a failure leaves no
      // stale count.
      resultSet.close(); resultSet = null;
    }
    updateCount = -1;
    try {
      synchronized (lock) {
        request(MORE);
        // Status 200 carries the next count, negative for a result set; 404 means no more results,
        // and any pending input is discarded.
        if (verify(404)) {
          updateCount = readInt();
          if (updateCount < 0)
            resultSet = new IDSResultSet(this);
        } else {
          flushInput(); return false;
        }
      }
    } catch (IOException ioe) { onException(ioe); }
    return updateCount >= 0 ? false : true;
  }

  public int getResultSetType() throws SQLException { return rsType; }

  public int getResultSetConcurrency() throws SQLException {
    return rsConc;
  }

  // JDBC 2 to 4.2 additions: not supported by this driver.
  public void addBatch(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Connection getConnection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getMoreResults(int current) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setPoolable(boolean poolable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
