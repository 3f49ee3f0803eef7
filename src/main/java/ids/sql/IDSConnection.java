package ids.sql;

import ids.net.Socket;
import ids.ssl.SSLContext;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import netscape.security.PrivilegeManager;

// -----------------------------------------------------------------------------
//  The IDSConnection class implements the java.sql.Connection interface.  The
// interface specifies methods for communication with a particular database.
// SQL statements are executed and results returned within the context of a
// connection.
// -----------------------------------------------------------------------------
public class IDSConnection extends IDSSocket implements Connection {
   protected boolean autoCommit;              // auto-commit mode
   protected boolean readOnly;                // read-only mode

   protected byte dbms;                       // DBMS product type
   protected byte tisol;                      // transaction isolation level
   protected int tid;                         // transaction identifier
   protected int rsc;                         // connection RSC
   protected String catalog;                  // catalog name

   protected String url;
   protected String cgi;                      // CGI filename
   protected IDSDBMetaData meta;              // metadata

   /**
    * The '1' is the only digit; ssl=j replaces it to select the other path.
    */
   private static String CONN_SSL = "/conn?ssl=1";
   /**
    * The two spaces leave room for the requested file; the 43 bytes are sent as 0-4 and 4-43.
    */
   private static byte[] GET_CONN = Socket.newBytes("GET  HTTP/1.0\r\nUser-Agent: IDS-JDBC-Driver/");

// -----------------------------------------------------------------------------
// Create an IDSConnection object using the given JDBC URL and properties.
// -----------------------------------------------------------------------------
   protected IDSConnection(String url, Properties props)
                            throws SQLException {
      super(1024);                         // create an internal buffer
      this.url = url;
      // Drops a fixed 11-character prefix; a shorter url throws StringIndexOutOfBoundsException,
      // not SQLException.
      String name = url.substring(11);     // get <ip>/cgi?sid=0&dsn=''&...
      name = makeURL(name, props);
      int p1 = 80;                         // assume port 80
      int p2 = name.indexOf('/');          // find '/'
      int p3 = name.indexOf("/conn?");     // find "/conn?"

      // "/conn?" starts with '/', so p2 <= p3 always, and cgi is empty when the first '/' begins
      // "/conn?". E.g. "h:81/cgi/ids/conn?sid=0" gives host "h:81", cgi "/cgi/ids", path
      // "/conn?sid=0", file "/cgi/ids/conn?sid=0".
      if ((p2 == -1)||(p3 == -1)) throw new SQLException("Invalid connection URL");

      String host = name.substring(0, p2); // parse <host>:<port>
      String path = name.substring(p3);    // parse "/conn" or "/cgi"
      cgi = name.substring(p2, p3);
      String file = name.substring(p2);    // parse "/cgi" or "/cgi?sid=0"

      // Host "." selects a named pipe. With a cgi segment, as in "./srv/conn?...", that segment
      // names the pipe's host (\\srv\pipe\jdbc_ids) and is dropped from the request; without one,
      // "." stays and names the local machine.
      if (host.equals(".")) {              // using pipe?
         if (cgi.length() > 0) {           // yes, parse "\\\\host\\pipe\\name"
            host = cgi.substring(1);       // get host and
            path = file = path;            // path name
            cgi = "";
         }

         host = "\\\\"+host+"\\pipe\\jdbc_ids";
         setSocketType(PIPE);
      }
      else {
         int po = host.indexOf(':');

         if (po != -1) {                   // parse <host>:<port>
            // A non-numeric port throws NumberFormatException here, outside the try below.
            p1 = Integer.parseInt(host.substring(po+1));
            host = host.substring(0, po);
         }
      }

      // Cloned, so the URL parameters parsed below never change the caller's Properties.
      Properties p = (props != null) ?(Properties)props.clone() :new Properties();

      try {
         String conn = CONN_SSL;           // SSL connection path
         boolean ssl = false;              // SSL disabled
         SSLContext ssc = null;            // SSL context
         int pos, pos2, pos3;
         String val;
         String prop;

         // Parses the key=value pairs after the six characters of "/conn?" into p, overwriting
         // same-named properties. A value quoted with ' or " runs to the next matching quote and
         // may hold '&'; e.g. "dsn='a&b'&sid=0" yields dsn=a&b, then sid=0. A key without '=' ends
         // parsing.
         for (String p_ = path.substring(6); (pos = p_.indexOf('=')) >= 0;
              p_ = val.substring(pos3+1)) { // collect parameter values
            String key = p_.substring(0, pos);
            val = p_.substring(pos+1);

            // A key with nothing after '=' ends parsing and is not stored.
            if (val.length() == 0) break;                   // no value

            pos2 = 0;

            char ch = val.charAt(0);

            if ((ch == '\'')||(ch == '"')) pos2 = val.indexOf(ch, 1); // quoted value?

            // An unterminated quote leaves pos2 at -1, so pos3 is -1 too; the whole rest, quote
            // included, becomes the value and the loop ends.
            pos3 = (pos2 < 0) ?pos2 :val.indexOf('&', pos2); // for unquoted values

            p.put(key, (pos2 > 0)? val.substring(1, pos2) :
                         (pos3 > 0)? val.substring(0, pos3) : val);

            if (pos3 < 0) break;
         }

         // Only the first character of the ssl value is checked.
         if ((prop = getProp(p, "ssl")) != null) { // SSL specified ?
            String keyClass;

            switch (prop.charAt(0)) {
               case '1':
               case 'i':
                  ssc = makeContext(p);

                  if ((keyClass = getProp(p, "keyClass")) == null)
                     keyClass = "IDSServerPublicKey";

                  ssc.setKeyClass(keyClass);

                  break;
               case 'j':
                  ssc = makeContext(p);
                  // Turns "/conn?ssl=1" into "/conn?ssl=j".
                  conn = conn.replace('1', 'j');

                  break;
               case 'k':
                  try {
                     // The privilege is requested only when IDSDriver.jdk is 1; any Throwable,
                     // including a missing PrivilegeManager class, is ignored.
                     if (IDSDriver.jdk == 1) PrivilegeManager.enablePrivilege("DatabaseAccess");
                  }
                  catch (Throwable th) {}

                  ssc = SSLContext.getStaticContext();

                  break;
               case '0':
                  break;
               default:                // unknown switch
                  throw new SQLException("Unknown switch ssl="+prop);
            }

            // ssl is true whenever a context was chosen; the first request then goes to cgi plus
            // the SSL path.
            if (ssl = (ssc != null))
               file = cgi+conn;        // use SSL
         }

         if ((prop = getProp(p, "bufSize")) != null) {
            int size = Integer.parseInt(prop);

            // The value is in KB: 8 gives 8192 bytes; 0 or above 32 is ignored. bufSize is a
            // static field, so it is not limited to this connection.
            if ((size > 0)&&(size <= 32)) // buffer size range 1K - 32K
               IDSStatement.bufSize = size*1024;
         }

         if ((prop = getProp(p, "charSet")) != null)
            setCharacterEncoder(prop);

         if ((prop = getProp(p, "rsc")) != null)
            rsc = Integer.parseInt(prop);

         // mts=1 sets sid to -1, which keeps cgi in later requests unless the socket is HTTP.
         if (((prop = getProp(p, "mts")) != null)
              &&(prop.charAt(0) == '1')) sid = -1;

         if (((prop = getProp(p, "http")) != null) // use HTTP
              &&(prop.charAt(0) == '1'))
            setSocketType(HTTP);
         else {
            // setProxy writes the inherited host and port fields; the local host and p1 here,
            // which address the server, shadow them and are unaffected.
            setProxy(p);

            // Redirection is queried only when "idsa" or "idsc" appears after the last '/' of cgi;
            // e.g. "/cgi-bin/idsc.exe" gives pos_ 8 and p6 9. With neither present both indexes
            // are -1 and no query is made.
            int pos_ = cgi.lastIndexOf('/'), p5 = cgi.lastIndexOf("idsa"),
                                             p6 = cgi.lastIndexOf("idsc");

            if ((pos_ < p5)||(pos_ < p6)) { // query redirection for "idsa" or "idsc"
               // A plain URLConnection request to the same host, port and file. An "idss-server"
               // reply header of the form host:port moves the login to that server, sending the
               // bare path, or the SSL path, without cgi.
               URL address = new URL("http", host, p1, file);
               URLConnection con = address.openConnection();

               con.setAllowUserInteraction(true);
               con.connect();

               String via = con.getHeaderField("idss-server");

               if (via != null) {             // redirected server ?
                  pos = via.indexOf(':');
                  p1 = Integer.parseInt(via.substring(pos+1));
                  host = via.substring(0, pos);
                  file = (ssl) ?conn :path;
                  cgi = "";
               }
            }
         }

         // --------------------------------------------------------------------
         // Use SSL and try to login to IDS Server via 'host' and 'file'.
         // --------------------------------------------------------------------
         for (; ; ) {
            int type;

            if (onSSL()) {                // using SSL ?
               type = getSocketType();
            }
            else {
               type = newSocket(host, p1, cgi);

               if (type == HTTP)          // using HTTP
                  file = (ssl) ?conn :path;
            }

            // The file is sent between bytes 0-4 ("GET ") and 4-43 of GET_CONN; the driver version
            // and a blank line then end the header.
            send(GET_CONN, 0, 4);         // HTTP 1.0 header
            send(Socket.encode(file));
            send(GET_CONN, 4, 39);
            send(IDSDriver.version);
            send(Socket.TWO_CRLF, 0, 4);

            // On the first pass of an SSL login the result must be false, on every other pass
            // true; otherwise NotIDSS is thrown.
            if (verify(202) == ssl)
               throw NotIDSS;

            String line;

            while ((line = readLn()).length() != 0)
               if (line.startsWith("Via:")&&(type != HTTP)) { // proxy server ?
                  setSocketType(HTTP);
               }
               else if (line.startsWith("Server:")) { // DBMS product type
                  // dbms becomes 1 only if the Server header names "IDS-Server/" with a version,
                  // up to the next space, not below IDSDriver.version. The 11 skips "IDS-Server/";
                  // versions are compared as strings, character by character, not numerically.
                  if (((pos = line.indexOf("IDS-Server/")) >= 0) // check IDS Server
               &&((pos2=line.indexOf(' ', pos)) >= 0
                        ?line.substring(pos+11, pos2) :line.substring(pos+11))
                           .compareTo(IDSDriver.version) >= 0)
                     dbms = 1;
               }

            // Equal types mean no Via: switch happened on this pass.
            if (type == getSocketType()) { // got response from DBMS ?
               if (ssl) {                  // try using SSL
                  // The handshake runs on the socket already open, and continue skips closeSocket,
                  // so the next pass sends the request again over SSL with the bare path.
                  enableSSL(ssc);          // connect to IDS Server over SSL
                  ssl = false;             // just one passage
                  file = path;
                  continue;
               }
               else {                      // done
                  if (dbms == 0)           // reached IDS Server ?
                     throw new SQLException("Requires IDS Server "
                   +IDSDriver.version+" or higher");

                  // cgi is kept only when sid is nonzero and the socket is not HTTP.
                  if ((sid == 0)||(type == HTTP)) // no CGI needed any more
                     cgi = "";

                  // Low byte is the DBMS type, bits 8 and up the byte order mark; e.g. 0x0105
                  // gives dbms 5 and bom 1. A nonzero bom replaces any encoder set from charSet.
                  int info = readInt();    // get server type

                  dbms = (byte)info;

                  if ((bom = (short)(info >> 8)) != 0) // is ByteOrderMark enabled ?
                     setCharacterEncoder(null); // yes, set default encoder

                  // Only the low four bits are kept.
                  tisol = (byte)((readInt())&0xf); // get transaction isolation level
                  catalog = readString();
                  tid = readInt();

                  // Set only after the whole login reply has been read; isClosed reads this flag.
                  open = true;         // "connection open"
                  autoCommit = true;   // set autocommit mode
                  break;
               }
            }

            // Reached only after a Via: switch; the next pass opens a new socket of the new type.
            closeSocket();
         }

         return;
      }
      catch (Exception e) {
         // Any failure in the try, including a non-numeric bufSize, rsc or redirected port, closes
         // the socket and goes to onException.
         closeSocket();
         onException(e);              // throw SQL exception

         return;
      }
   }

// -----------------------------------------------------------------------------
// Init URL.
// -----------------------------------------------------------------------------
   protected String makeURL(String url, Properties props) {
      String val;

      // Appended pairs follow those already in url, so in the parse loop their values overwrite
      // same-named URL ones. dsn, user and password go out single-quoted; dbtype, dbms and share
      // do not.
      if (props == null) return url;

      if ((val = props.getProperty("dsn")) != null)
         url += "&dsn='"+val+'\'';

      if ((val = props.getProperty("user")) != null)
         url += "&uid='"+val+'\'';

      if ((val = props.getProperty("password")) != null)
         url += "&pwd='"+val+'\'';

      if ((val = props.getProperty("dbtype")) != null)
         url += "&dbtype="+val;

      if ((val = props.getProperty("dbms")) != null)
         url += "&dbms="+val;

      if ((val = props.getProperty("share")) != null)
         url += "&share="+val;

      return url;
   }

// -----------------------------------------------------------------------------
// Create SSL Context.
// -----------------------------------------------------------------------------
   protected SSLContext makeContext(Properties props) throws IOException {
      SSLContext ssc = null;
      int i = 1;

      // Reads CipherSuite_1, CipherSuite_2, ... and stops at the first missing number, so a gap
      // hides later entries. With none, the default context is used.
      for (; props != null;) {
         String cipher = props.getProperty("CipherSuite_"+(i++));

         if (cipher == null) break;
         if (ssc == null) ssc = new SSLContext();

         ssc.addCipherSuite(cipher);
      }

      return (ssc == null) ?SSLContext.getDefaultContext() :ssc;
   }

// ----------------------------------------------------------------------------
// Init proxy server.
// ----------------------------------------------------------------------------
   protected void setProxy(Properties p) {
      String proxy;

      if (p == null) return;

      // proxy_host is "host" or "host:port". Without a port, proxy_port is used, else 80 if the
      // TUNNEL bit is set, else 1080 for SOCKS; the default type SOCKS|TUNNEL therefore gets 80.
      // With neither bit and no proxy_port, port is -1.
      if ((proxy = getProp(p, "proxy_host")) != null) {
         int p1, p2;

         if ((p1 = proxy.indexOf(':')) == -1) {
            host = proxy;
            p2 = -1;
         }
         else {
            host = proxy.substring(0, p1);
            p2 = Integer.parseInt(proxy.substring(p1+1));
         }

         // An absent or empty proxy_uid or proxy_pwd leaves uid or pwd null.
         uid = getProp(p, "proxy_uid");
         pwd = getProp(p, "proxy_pwd");

         int st = (proxy = getProp(p, "proxy_type")) != null
                          ?Integer.parseInt(proxy) :SOCKS|TUNNEL;

         setSocketType(st);

         if (p2 == -1) {
            if ((proxy = getProp(p, "proxy_port")) != null)
               p2 = Integer.parseInt(proxy);
            else if ((st&TUNNEL) != 0)
               p2 = 80;
            else if ((st&SOCKS) != 0) p2 = 1080;
         }

         port = p2;
      }
   }

   /**
    * Treats an empty value as absent; p must not be null.
    */
   static String getProp(Properties p, String key) {
      String value = p.getProperty(key);

      return (value == null || value.length() == 0) ?null :value;
   }

   /**
    * xid[0] is sent and, for op 6 with rc 0, replaced by the server's data, so xid works as an
    * in/out holder. For op 7 and above no reply is read and 0 is returned.
    */
   public int xa(int op, byte[][] xid, int timeout)
             throws IOException, SQLException {
      int rc = 0;

      synchronized (lock) {
         request(POST|SQL|XA);

         sendArray(xid[0]);               // transaction identifier
         sendInt(timeout);
         sendInt(op);

         if (op < 7) {
            verify(200);

            rc = readInt();

            if ((rc == 0)&&(op == 6))
               xid[0] = readArray();      // get 'Xid' application's data
         }
      }

      return rc;
   }

// -----------------------------------------------------------------------------
// Create a Statement object for sending SQL statements to the database.
// -----------------------------------------------------------------------------
   public Statement createStatement() throws SQLException {
      return new IDSStatement(this, 0, 0);
   }

// -----------------------------------------------------------------------------
// Create a PreparedStatement object for sending parameterized SQL statements to
// the database.
// -----------------------------------------------------------------------------
   public PreparedStatement prepareStatement(String sql)
                                 throws SQLException {
      return new IDSPrepared(sql, this, 0, 0);
   }

// -----------------------------------------------------------------------------
// Create a CallableStatement object for calling database stored procedures.
// -----------------------------------------------------------------------------
   public CallableStatement prepareCall(String sql) throws SQLException {
      return new IDSCallable(sql, this, 0, 0);
   }

// -----------------------------------------------------------------------------
// Convert the given SQL statement produced by the JDBC driver into the system's
// native SQL grammar.
// -----------------------------------------------------------------------------
   public String nativeSQL(String sql) throws SQLException {
      try {
         synchronized (this) {
            request(POST|SQL|NAT);
            sendString(sql);
            verify(200);

            return readString();
         }
      }
      catch (IOException e) {
         onException(e);

         // Reached only if onException returns; the given text is then returned unchanged.
         return sql;
      }
   }

// -----------------------------------------------------------------------------
// Set this connection's auto-commit mode.
// -----------------------------------------------------------------------------
   public void setAutoCommit(boolean flag) throws SQLException {
      try {
         synchronized (this) {
            request(POST|EXEC|TRANS);
            // The wire value is inverted: 0 turns auto-commit on, 1 off. The field changes only
            // after the server accepts.
            sendInt(flag ?0 :1);
            verify(0);
            autoCommit = flag;
         }
      }
      catch (IOException e) {
         onException(e);
      }
   }

// -----------------------------------------------------------------------------
// Get the current auto-commit state.
// -----------------------------------------------------------------------------
   public boolean getAutoCommit() throws SQLException {
      return autoCommit;
   }

// -----------------------------------------------------------------------------
// Make all changes made since the previous commit/rollback permanent and
// release any database locks currently held by this Connection Object.
// -----------------------------------------------------------------------------
   public void commit() throws SQLException {
      try {
         synchronized (this) {
            request(POST|EXEC|COMMT);
            verify(0);
         }
      }
      catch (IOException e) {
         onException(e);
      }
   }

// -----------------------------------------------------------------------------
// Drop all changes made since the previous commit/rollback and release any
// database locks currently held by this Connection Object.
// -----------------------------------------------------------------------------
   public void rollback() throws SQLException {
      try {
         synchronized (this) {
            request(POST|EXEC|ROLBK);
            verify(0);
         }
      }
      catch (IOException e) {
         onException(e);
      }
   }

// -----------------------------------------------------------------------------
// Releases this Connection Object's database and JDBC resources immediately.
// -----------------------------------------------------------------------------
   public void close() throws SQLException {
      super.close();
   }

// -----------------------------------------------------------------------------
// Query the current state of this Connection Object.
// -----------------------------------------------------------------------------
   public boolean isClosed() throws SQLException {
      return (open) ?false :true;
   }

// -----------------------------------------------------------------------------
// Get the metadata regarding this connection's database.
// -----------------------------------------------------------------------------
   public DatabaseMetaData getMetaData() throws SQLException {
      // Created on the first call and reused afterwards.
      return (meta != null) ?meta :(meta = new IDSDBMetaData(this));
   }

// -----------------------------------------------------------------------------
// Put this connection in read-only mode as a hint to enable database
// optimizations.
// -----------------------------------------------------------------------------
   public void setReadOnly(boolean flag) throws SQLException {
      try {
         synchronized (this) {
            request(POST|EXEC|WRITE);
            // The wire value is inverted, as for auto-commit; readOnly changes only after the
            // server accepts.
            sendInt(flag ?0 :1);
            verify(0);
            readOnly = flag;
         }
      }
      catch (IOException e) {
         onException(e);
      }
   }

// -----------------------------------------------------------------------------
// Test if the connection is in read-only mode.
// -----------------------------------------------------------------------------
   public boolean isReadOnly() throws SQLException {
      return readOnly;
   }

// -----------------------------------------------------------------------------
// Set a catalog name in order to select a subspace of this Connection Object's
// database in which to work.
// -----------------------------------------------------------------------------
   public void setCatalog(String catalog) throws SQLException {
      try {
         synchronized (this) {
            request(POST|SQL|CAT);
            sendString(catalog);
            verify(0);

            // Updated only after the server accepts the new catalog.
            this.catalog = catalog;
         }

         return;
      }
      catch (IOException e) {
         onException(e);
      }
   }

// -----------------------------------------------------------------------------
// Get the Connection Object's current catalog name.
// -----------------------------------------------------------------------------
   public String getCatalog() throws SQLException {
      return catalog;
   }

// -----------------------------------------------------------------------------
// Assist in changing the isolation level(see Connection.TRANSACTION_*) for
// database transactions of this connection.
// -----------------------------------------------------------------------------
   public void setTransactionIsolation(int level) throws SQLException {
      try {
         synchronized (this) {
            request(POST|EXEC|TISOL);
            sendInt(level);
            verify(0);

            // Stored as a byte; the value read at login is kept to four bits.
            tisol = (byte)level;
         }

         return;
      }
      catch (IOException e) {
         onException(e);
      }
   }

// -----------------------------------------------------------------------------
// Get the current transaction isolation level(Connection.TRANSACTION_*).
// -----------------------------------------------------------------------------
   public int getTransactionIsolation() throws SQLException {
      return tisol;
   }

// -----------------------------------------------------------------------------
// Retrieve the first warning reported by calls on this Connection Object.
// -----------------------------------------------------------------------------
   public SQLWarning getWarnings() throws SQLException {
      return getError();
   }

// -----------------------------------------------------------------------------
// Clear all warnings reported for this Connection Object. After this call,
// getWarnings returns null until a new warning is reported for this
// Connection Object.
// -----------------------------------------------------------------------------
   public void clearWarnings() throws SQLException {
      getError();
   }

// -----------------------------------------------------------------------------
// Create a Statement object that generates ResultSet objects with the given
// type and concurrency.
// -----------------------------------------------------------------------------
   public Statement createStatement(int type, int mode)
                             throws SQLException {
      // Only the low ten bits are kept; CONCUR_READ_ONLY (1007) and CONCUR_UPDATABLE (1008) are
      // below 0x3ff (1023) and pass unchanged.
      return new IDSStatement(this, type, mode&0x3ff);
   }

// -----------------------------------------------------------------------------
// Create a PreparedStatement object that generates ResultSet objects with the
// given type and concurrency.
// -----------------------------------------------------------------------------
   public PreparedStatement prepareStatement(String sql, int type, int mode)
                                          throws SQLException {
      return new IDSPrepared(sql, this, type, mode&0x3ff);
   }

// -----------------------------------------------------------------------------
// Create a CallableStatement object that generates ResultSet objects with the
// given type and concurrency.
// -----------------------------------------------------------------------------
   public CallableStatement prepareCall(String sql, int type, int mode)
                                 throws SQLException {
      return new IDSCallable(sql, this, type, mode&0x3ff);
   }

   // JDBC 2 to 4.2 additions: not supported by this driver.
   public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public boolean isValid(int timeout) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
   public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
   public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
