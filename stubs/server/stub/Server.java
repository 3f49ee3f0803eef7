// Stand-in for the database gateway server that the driver talks to and that we don't
// have. It answers the driver's protocol (shared/PROTOCOL.md) on 127.0.0.1 and hands all SQL to
// H2 over JDBC, so results are computed for real. A data source is a script <dsn>.sql in the data
// folder (setting ids.data, default stubs/data), loaded into an in-memory H2 database on first use;
// <dsn>.properties beside it holds the statements that `<sql name=X>` runs.
package stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.h2.jdbcx.JdbcDataSource;

public class Server implements Runnable {
  static final int REQUEST = 0xA5, REPLY = 0xA6, NULL = 0xA8, CHUNK = 65536;

  final ServerSocket listener;
  final Path data;
  final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
  final Map<String, Connection> sources = new HashMap<>();
  final Map<String, Tunnel> tunnels = new ConcurrentHashMap<>();
  int lastTid, lastTunnel;

  public Server(int port, Path data) throws IOException {
    listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    this.data = data;
  }

  public static void main(String[] args) throws Exception {
    Server server = new Server(Integer.parseInt(args[0]),
                               Path.of(System.getProperty("ids.data", "stubs/data")));
    Path pipe = Path.of(System.getProperty("ids.pipe", "\\\\.\\pipe\\jdbc_ids"));
    server.listenPipe(pipe);
    System.out.println("IDS stand-in server on 127.0.0.1:" + server.getPort() + " and pipe " + pipe);
    server.run();
  }

  public int getPort() { return listener.getLocalPort(); }

  public void run() {
    try {
      for (;;) {
        Socket s = listener.accept();
        Thread link = new Thread(() -> {
          try (s) {
            new Link(s.getInputStream(), s.getOutputStream()).serve();
          } catch (Exception e) {}
        });
        link.setDaemon(true);
        link.start();
      }
    } catch (IOException e) {}
  }

  public void close() throws IOException { listener.close(); }

  /** Opens the data source's H2 database as uid; the first use loads its script. */
  synchronized XAConnection open(String dsn, String uid, String pwd) throws SQLException, IOException {
    Path script = data.resolve(dsn + ".sql");
    if (dsn.isEmpty() || !dsn.matches("\\w+") || !Files.exists(script))
      throw new SQLException("Data source not found: " + dsn, "IM002", 0);
    String url = "jdbc:h2:mem:" + dsn;
    if (!sources.containsKey(dsn)) {
      Connection admin = DriverManager.getConnection(url, "", "");
      try (Statement st = admin.createStatement()) { st.execute(Files.readString(script)); }
      sources.put(dsn, admin);
    }
    JdbcDataSource source = new JdbcDataSource();
    source.setURL(url);
    return source.getXAConnection(uid == null ? "" : uid, pwd == null ? "" : pwd);
  }

  /** The statement stored under `<sql name=X>` for the data source, or sql itself. */
  String named(Session session, String sql) throws SQLException, IOException {
    Matcher m = Pattern.compile("\\s*<sql name=(\\w+)>\\s*").matcher(sql);
    if (!m.matches()) return sql;
    Properties p = new Properties();
    try (InputStream in = Files.newInputStream(data.resolve(session.dsn + ".properties"))) {
      p.load(in);
    }
    String stored = p.getProperty(m.group(1));
    if (stored == null) throw new SQLException("No statement named " + m.group(1), "42000", 0);
    return stored;
  }

  /**
   * An HTTP tunnel session: a link of its own reads the bodies of the POSTs from this stream, and
   * each POST is answered with what the link sent once it waits for more. A one-byte body 0xA5
   * only asks for what is pending.
   */
  class Tunnel extends InputStream {
    final ByteArrayOutputStream answer = new ByteArrayOutputStream();
    byte[] input = new byte[0];
    int pos;
    boolean waiting, closed;

    Tunnel() {
      Thread link = new Thread(() -> {
        try { new Link(this, answer).serve(); } catch (Exception e) {}
        synchronized (this) { closed = true; notifyAll(); }
      });
      link.setDaemon(true);
      link.start();
    }

    public int read() throws IOException {
      byte[] one = new byte[1];
      return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
      try {
        while (pos == input.length) {
          waiting = true;
          notifyAll();
          wait();
        }
      } catch (InterruptedException e) { return -1; }
      waiting = false;
      int n = Math.min(len, input.length - pos);
      System.arraycopy(input, pos, b, off, n);
      pos += n;
      return n;
    }

    synchronized byte[] post(byte[] body) throws InterruptedException {
      if (body.length != 1 || (body[0] & 0xFF) != REQUEST) {
        byte[] rest = Arrays.copyOfRange(input, pos, input.length + body.length);
        System.arraycopy(body, 0, rest, input.length - pos, body.length);
        input = rest;
        pos = 0;
        waiting = false;
        notifyAll();
      }
      while (!closed && !(waiting && pos == input.length)) wait();
      byte[] sent = answer.toByteArray();
      answer.reset();
      return sent;
    }
  }

  /** Takes connections on a Unix domain socket at path too: the driver's named pipe. */
  public void listenPipe(Path path) throws IOException {
    Files.deleteIfExists(path);
    ServerSocketChannel pipe = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
    pipe.bind(UnixDomainSocketAddress.of(path));
    path.toFile().deleteOnExit();
    Thread accept = new Thread(() -> {
      try {
        for (;;) {
          SocketChannel ch = pipe.accept();
          Thread link = new Thread(() -> {
            try (ch) {
              new Link(Channels.newInputStream(ch), Channels.newOutputStream(ch)).serve();
            } catch (Exception e) {}
          });
          link.setDaemon(true);
          link.start();
        }
      } catch (IOException e) {}
    });
    accept.setDaemon(true);
    accept.start();
  }

  /** One connection to a data source; sid 0 is the connection itself, statements count from 1. */
  static class Session {
    XAConnection xa;
    Connection db;
    String dsn;
    Charset charset = StandardCharsets.UTF_8;
    int tid, lastSid;
    final Map<Integer, Stmt> stmts = new ConcurrentHashMap<>();
  }

  /** A driver statement: the H2 statement behind it, its current result and parameters. */
  static class Stmt {
    final Session session;
    final boolean callable;
    Statement st;
    int maxWidth, maxRows, timeout;
    boolean escape = true;
    String cursor;
    ResultSet rs;
    int[] types;
    boolean cached;
    byte[] stream;
    int streamPos;
    final List<Param> params = new ArrayList<>();
    boolean batch, pending;
    Param receiving;

    Stmt(Session session, boolean callable) { this.session = session; this.callable = callable; }
  }

  /** The branch of a global transaction id that IDSConnection.xa sends. */
  static class BranchXid implements Xid {
    final byte[] gtrid;

    BranchXid(byte[] gtrid) { this.gtrid = gtrid; }

    public int getFormatId() { return 1; }
    public byte[] getGlobalTransactionId() { return gtrid; }
    public byte[] getBranchQualifier() { return new byte[] {1}; }
    public boolean equals(Object o) {
      return o instanceof Xid && Arrays.equals(gtrid, ((Xid)o).getGlobalTransactionId());
    }
    public int hashCode() { return Arrays.hashCode(gtrid); }
  }

  /** A parameter as IDSPrepared sends it; a stream's value arrives later in chunks. */
  static class Param {
    int index, type, extra;
    boolean binary, stream, hasExtra, out;
    byte[] value;
    ByteArrayOutputStream chunks;
  }

  /**
   * One wire: the connect or statement-open line, then framed requests. A request carries a
   * session id, or goes to the wire's own target (the connection, or an mts statement).
   */
  class Link {
    final InputStream in;
    final OutputStream out;
    Session session;
    Stmt own;
    Charset cs = StandardCharsets.ISO_8859_1;

    Link(InputStream in, OutputStream out) {
      this.in = new BufferedInputStream(in);
      this.out = new BufferedOutputStream(out);
    }

    void serve() throws Exception {
      for (;;) {
        int b = in.read();
        boolean go = false;
        if (b == 'G' || b == 'P') go = http((char)b + line());
        else if (b == REQUEST) {
          int cmd = read();
          Stmt target = own;
          if (cmd == 0x04) {
            int sid = readInt();
            cmd = read();
            target = sid == 0 ? null : session.stmts.get(sid);
          }
          go = request(cmd, target);
        }
        out.flush();
        if (!go) return;
      }
    }

    String line() throws IOException {
      StringBuilder sb = new StringBuilder();
      for (int c; (c = in.read()) != '\n'; ) {
        if (c < 0) throw new EOFException();
        if (c != '\r') sb.append((char)c);
      }
      return sb.toString();
    }

    /** An HTTP request line: connect, statement open. Returns false to close the wire. */
    boolean http(String request) throws Exception {
      int length = 0;
      for (String h; (h = line()).length() > 0; )
        if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
      String path = request.split(" ")[1];
      Map<String, String> q = query(path);
      if (request.startsWith("POST")) {
        tunnel(q.get("IDSS_SID"), in.readNBytes(length));
        return false;
      }
      int conn = path.indexOf("/conn?");
      String cgi = conn < 0 ? "" : path.substring(path.lastIndexOf('/', conn - 1) + 1, conn);
      if (cgi.contains("idsa") || cgi.contains("idsc")) {
        text("HTTP/1.0 200 OK\r\nidss-server: " + listener.getInetAddress().getHostAddress() + ":"
             + getPort() + "\r\nContent-Length: 0\r\n\r\n");
        return false;
      }
      if (q.containsKey("open")) return openStatement(q);
      if (q.containsKey("ssl") && !"0".equals(q.get("ssl"))) {
        text("HTTP/1.0 202 Accepted\r\nServer: IDS-Server/4.0\r\n\r\n");
        return true;
      }
      try {
        session = new Session();
        session.dsn = q.getOrDefault("dsn", "");
        try { if (q.containsKey("charSet")) session.charset = Charset.forName(q.get("charSet")); }
        catch (IllegalArgumentException e) {
          throw new SQLException("Unknown character set " + q.get("charSet"), "HY024", 0);
        }
        cs = session.charset;
        session.xa = open(session.dsn, q.get("uid"), q.get("pwd"));
        session.db = session.xa.getConnection();
      } catch (SQLException e) {
        text("HTTP/1.0 401 Refused\r\nServer: IDS-Server/4.0\r\n\r\n");
        writeArray(error(e).getBytes(StandardCharsets.UTF_8));
        return false;
      }
      synchronized (Server.this) { session.tid = ++lastTid; }
      sessions.put(session.tid, session);
      text("HTTP/1.0 200 OK\r\nServer: IDS-Server/4.0\r\n\r\n");
      writeInt(1);
      writeInt(session.db.getTransactionIsolation());
      writeString(session.db.getCatalog());
      writeInt(session.tid);
      return true;
    }

    /** open=tid: on the connection's wire a new sid (201), on a wire of its own 200. */
    boolean openStatement(Map<String, String> q) throws IOException {
      Session s = sessions.get(Integer.parseInt(q.get("open")));
      if (s == null) { text("HTTP/1.0 404 No session\r\n\r\n"); writeArray(null); return false; }
      Stmt stmt = new Stmt(s, "3".equals(q.get("st")));
      cs = s.charset;
      if (session == s) {
        int sid;
        synchronized (s) { sid = ++s.lastSid; }
        s.stmts.put(sid, stmt);
        reply(201);
        writeInt(sid);
      } else {
        session = s;
        own = stmt;
        reply(200);
      }
      return true;
    }

    /**
     * A POST of the HTTP tunnel: IDSS_SID=? opens a session and answers its id on a line; after
     * that a body goes to the session's link, and the answer carries what the link sent back.
     */
    void tunnel(String sid, byte[] body) throws Exception {
      if ("?".equals(sid)) {
        Tunnel t = new Tunnel();
        String id;
        synchronized (Server.this) { id = Integer.toString(++lastTunnel); }
        tunnels.put(id, t);
        text("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + (id.length() + 1)
             + "\r\n\r\n" + id + "\n");
        return;
      }
      Tunnel t = sid == null ? null : tunnels.get(sid);
      if (t == null) { text("HTTP/1.0 404 No tunnel session\r\nContent-Length: 0\r\n\r\n"); return; }
      byte[] answer = t.post(body);
      if (t.closed) tunnels.remove(sid);
      text("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
           + answer.length + "\r\n\r\n");
      out.write(answer);
    }

    Map<String, String> query(String path) {
      Map<String, String> q = new HashMap<>();
      int ix = path.indexOf('?');
      String rest = ix < 0 ? "" : path.substring(ix + 1);
      while (rest.length() > 0) {
        if (rest.startsWith("&")) { rest = rest.substring(1); continue; }
        int eq = rest.indexOf('=');
        if (eq < 0) break;
        String key = rest.substring(0, eq), val = rest.substring(eq + 1);
        int end;
        if (val.length() > 0 && (val.charAt(0) == '\'' || val.charAt(0) == '"')
            && (end = val.indexOf(val.charAt(0), 1)) > 0) {
          rest = val.substring(end + 1);
          val = val.substring(1, end);
          if (rest.startsWith("&")) rest = rest.substring(1);
        } else {
          end = val.indexOf('&');
          rest = end < 0 ? "" : val.substring(end + 1);
          if (end >= 0) val = val.substring(0, end);
        }
        q.put(key, URLDecoder.decode(val, StandardCharsets.ISO_8859_1));
      }
      return q;
    }

    /** Carries out one request; returns false once the wire is to close. */
    boolean request(int cmd, Stmt t) throws Exception {
      try {
        return t == null ? connection(cmd) : statement(cmd, t);
      } catch (SQLException e) {
        if (!replies(cmd, t)) return true;
        reply(400, error(e));
      } catch (RuntimeException e) {
        if (!replies(cmd, t)) return true;
        reply(400, "[HY000]" + e + " (0)");
      }
      return true;
    }

    /** Whether a request gets an answer of its own: parameters, batch marks, chunks and stream
     *  closes don't, and an execute answers its errors itself. */
    boolean replies(int cmd, Stmt t) {
      return t == null || "\u0090\u0091\u009A\u0000\u0030\u001A\u0083".indexOf(cmd) < 0;
    }

    boolean connection(int cmd) throws Exception {
      Connection db = session.db;
      switch (cmd) {
      case 0xB1: db.setAutoCommit(readInt() == 0); break;
      case 0xB2: db.rollback(); break;
      case 0xB3: db.commit(); break;
      case 0xB4: db.setReadOnly(readInt() == 0); break;
      case 0xB5: db.setTransactionIsolation(readInt()); break;
      case 0xA8: db.setCatalog(readString()); break;
      case 0xA2: String sql = readString(); reply(200); writeString(db.nativeSQL(sql)); return true;
      case 0x01: reply(200); writeWarnings(db.getWarnings()); db.clearWarnings(); return true;
      case 0x71: case 0x72: case 0x73: case 0x74: case 0x75: {
        String name = "getNumericFunctions getSQLKeywords getStringFunctions getSystemFunctions"
                      + " getTimeDateFunctions";
        Object list = meta(db, name.split(" ")[cmd - 0x71]);
        reply(200);
        writeArray(list == null ? null : list.toString().getBytes(StandardCharsets.ISO_8859_1));
        return true;
      }
      case 0x76: {
        reply(200);
        writeInt(SUPP.length);
        for (String word : SUPP) {
          String[] names = word.split(" ");
          int bits = 0;
          for (int bit = 0; bit < names.length; bit++)
            if (!names[bit].equals("-") && (Boolean)meta(db, names[bit])) bits |= 1 << bit;
          write4(bits);
        }
        return true;
      }
      case 0x77: {
        String[] names = LIMT.split(" ");
        int levels = 0;
        for (int level = 1; level <= 8; level <<= 1)
          if (db.getMetaData().supportsTransactionIsolationLevel(level)) levels |= level;
        reply(200);
        writeInt(names.length);
        write4(levels);
        for (int i = 1; i < names.length; i++) write4((Integer)meta(db, names[i]));
        return true;
      }
      case 0x78: {
        String[] names = MISC.split(" ");
        reply(200);
        writeInt(names.length);
        for (String name : names) {
          Object v = meta(db, name);
          writeArray(v == null ? null : v.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return true;
      }
      case 0x79: {
        int from = readInt(), to = readInt();
        reply(db.getMetaData().supportsConvert(from, to) ? 200 : 404);
        return true;
      }
      case 0xA9: {
        Xid xid = new BranchXid(readArray());
        int timeout = readInt(), op = readInt();
        Xid[] found = {};
        int rc = 0;
        XAResource r = session.xa.getXAResource();
        // the ops of IDSConnection.xa(op, xid, timeout); those from 7 on get no answer
        try {
          switch (op) {
          case 0: r.setTransactionTimeout(timeout); r.start(xid, XAResource.TMNOFLAGS); break;
          case 1: r.end(xid, XAResource.TMSUCCESS); break;
          case 2: rc = r.prepare(xid); break;
          case 3: r.commit(xid, false); break;
          case 4: r.commit(xid, true); break;
          case 5: r.rollback(xid); break;
          case 6:
            found = r.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
            if (found.length == 0) rc = XAException.XAER_NOTA;
            break;
          default: r.forget(xid);
          }
        } catch (XAException e) { rc = e.errorCode; }
        catch (RuntimeException e) { rc = XAException.XAER_PROTO; }
        if (op >= 7) return true;
        reply(200);
        writeInt(rc);
        if (op == 6 && rc == 0) writeArray(found[0].getGlobalTransactionId());
        return true;
      }
      case 0x80:
        for (Stmt s : session.stmts.values()) if (s.st != null) s.st.close();
        session.xa.close();
        sessions.remove(session.tid);
        reply(200);
        return false;
      default: throw new SQLException("Unknown request " + Integer.toHexString(cmd), "HY000", 0);
      }
      reply(200);
      return true;
    }

    boolean statement(int cmd, Stmt t) throws Exception {
      switch (cmd) {
      case 0xA0: {
        String sql = named(t.session, readString());
        closeResult(t);
        t.st = t.session.db.createStatement();
        settings(t);
        boolean isRs = t.st.execute(sql);
        reply(200);
        result(t, isRs, true);
        return true;
      }
      case 0xA1: {
        String sql = named(t.session, readString());
        closeResult(t);
        t.st = t.callable ? t.session.db.prepareCall(sql) : t.session.db.prepareStatement(sql);
        settings(t);
        ParameterMetaData pm = ((PreparedStatement)t.st).getParameterMetaData();
        int n = pm.getParameterCount();
        reply(200);
        writeInt(n);
        writeInt(t.maxWidth);
        for (int i = 1; i <= n; i++) {
          int type = Types.VARCHAR, scale = 0, precision = 0, nullable = 2;
          try {
            type = map(pm.getParameterType(i)); scale = pm.getScale(i);
            precision = pm.getPrecision(i); nullable = pm.isNullable(i);
          } catch (SQLException e) {}
          writeInt(type); writeInt(scale); writeInt(precision); writeInt(nullable);
          writeString(null); writeString(typeName(type));
        }
        return true;
      }
      case 0x60: case 0x61: case 0x62: case 0x63: case 0x64: case 0x65: case 0x66: case 0x67:
      case 0x68: case 0x69: case 0x6A: case 0x6B: case 0x6C: case 0x6D: case 0x6E: case 0x6F:
      case 0x70: {
        String[] a = new String[readInt()];
        for (int i = 0; i < a.length; i++) a[i] = readString();
        ResultSet rs = catalog(t.session.db.getMetaData(), cmd - 0x60, a);
        closeResult(t);
        reply(200);
        writeInt(describe(t, rs));
        columns(t);
        return true;
      }
      case 0xA3: t.cursor = readString(); break;
      case 0x94: t.maxWidth = readInt(); settings(t); break;
      case 0x95: t.maxRows = readInt(); settings(t); break;
      case 0x96: t.escape = readInt() != 0; settings(t); break;
      case 0x97: t.timeout = readInt(); settings(t); break;
      case 0x99: if (t.st != null) t.st.cancel(); break;
      case 0x9A: t.batch = true; t.params.clear(); return true;
      case 0x90: case 0x91: {
        Param p = new Param();
        p.index = readInt();
        p.type = readInt();
        p.out = cmd == 0x91;
        if (p.out) { readInt(); p.index = Math.abs(p.index); }   // the scale: H2 keeps the value's own
        else {
          int toggled = ((p.type >> 14) ^ (p.type >> 15)) & 1;
          p.binary = toggled != 0;
          if (p.binary) p.type ^= 0x4000;
          if (p.index < 0) {
            p.index = -p.index; p.extra = readInt(); p.hasExtra = true;
            p.stream = p.type != Types.DECIMAL && p.type != Types.NUMERIC;
          }
          if (!p.stream) p.value = readArray();
        }
        t.params.add(p);
        return true;
      }
      case 0x30:
        if (t.batch) { t.pending = true; return true; }
        return execute(t);
      case 0x1A:
        t.batch = false;
        return !t.pending || execute(t);
      case 0x83: {
        int go = readInt();
        byte[] chunk = readArray();
        if (t.receiving == null) return true;
        if (chunk != null) t.receiving.chunks.write(chunk);
        if (go != 0) { reply(200); return true; }
        t.receiving.value = t.receiving.chunks.toByteArray();
        t.receiving.stream = false;
        t.receiving = null;
        return execute(t);
      }
      case 0x93:
        t.params.clear();
        if (t.st instanceof PreparedStatement) ((PreparedStatement)t.st).clearParameters();
        break;
      case 0x11: {
        int ix = readInt();
        CallableStatement cs = (CallableStatement)t.st;
        int type = 0;
        for (Param p : t.params) if (p.out && p.index == ix) type = p.type;
        byte[] v = encode(cs.getObject(ix), type, 0);
        reply(200);
        writeInt(type);
        writeArray(v);
        return true;
      }
      case 0x12: {
        readInt();
        ResultSetMetaData md = t.rs.getMetaData();
        reply(200);
        writeInt(-t.types.length);
        for (int i = 1; i <= t.types.length; i++) {
          int flags = (md.isAutoIncrement(i) ? 1 : 0) | (md.isCaseSensitive(i) ? 2 : 0)
            | (md.isCurrency(i) ? 4 : 0) | (md.isSigned(i) ? 8 : 0)
            | (md.isDefinitelyWritable(i) ? 1 : md.isWritable(i) ? 2 : 0) << 4
            | (md.isSearchable(i) ? 3 : 0) << 6;
          write4(flags);
          write4(md.getColumnDisplaySize(i));
          writeString(md.getColumnLabel(i)); writeString(md.getTableName(i));
          writeString(md.getSchemaName(i)); writeString(md.getCatalogName(i));
          writeString(md.getColumnTypeName(i));
        }
        return true;
      }
      case 0x44: {
        readInt();
        reply(200);
        if (t.rs != null && t.rs.next()) row(t, false); else writeInt(-1);
        return true;
      }
      case 0x45: {
        int n = readInt();
        t.cached = true;
        reply(200);
        for (int i = 0; i < n; i++) {
          if (t.rs == null || !t.rs.next()) { writeInt(-1); break; }
          row(t, true);
        }
        return true;
      }
      case 0x42: {
        int col = readInt();
        byte[] v = t.cached ? null
          : encode(t.rs.getObject(Math.abs(col)), t.types[Math.abs(col) - 1], t.maxWidth);
        if (col < 0) {
          t.stream = v; t.streamPos = 0;
          reply(v == null ? 404 : 200);
        } else if (t.cached) {
          reply(200); writeInt(0);
        } else {
          reply(200); writeInt(-1); writeArray(v);
        }
        return true;
      }
      case 0x03: {
        byte[] v = t.stream == null ? new byte[0] : t.stream;
        int n = Math.min(CHUNK, v.length - t.streamPos);
        reply(t.streamPos + n < v.length ? 200 : 204);
        writeInt(n);
        out.write(v, t.streamPos, n);
        t.streamPos += n;
        return true;
      }
      case 0x00: t.stream = null; return true;
      case 0x02: {
        boolean isRs = t.st != null && t.st.getMoreResults();
        if (!isRs && (t.st == null || t.st.getUpdateCount() == -1)) { reply(404); return true; }
        reply(200);
        result(t, isRs, false);
        return true;
      }
      case 0x01:
        reply(200);
        if (t.st == null) writeArray(null);
        else { writeWarnings(t.st.getWarnings()); t.st.clearWarnings(); }
        return true;
      case 0x80:
        closeResult(t);
        if (t.st != null) t.st.close();
        t.session.stmts.values().remove(t);
        reply(200);
        return t != own;
      default:
        throw new SQLException("Unknown request " + Integer.toHexString(cmd), "HY000", 0);
      }
      reply(200);
      return true;
    }

    /** The catalog query of IDSDBMetaData.metaQuery's selector, with its arguments as strings. */
    ResultSet catalog(DatabaseMetaData md, int selector, String[] a) throws SQLException {
      switch (selector) {
      case 0: return md.getCatalogs();
      case 1: return md.getSchemas();
      case 2: return md.getTableTypes();
      case 3: return md.getTypeInfo();
      case 4: return md.getBestRowIdentifier(a[0], a[1], a[2], Integer.parseInt(a[3]), "1".equals(a[4]));
      case 5: return md.getColumnPrivileges(a[0], a[1], a[2], a[3]);
      case 6: return md.getColumns(a[0], a[1], a[2], a[3]);
      case 7: return md.getCrossReference(a[0], a[1], a[2], a[3], a[4], a[5]);
      case 8: return md.getExportedKeys(a[0], a[1], a[2]);
      case 9: return md.getImportedKeys(a[0], a[1], a[2]);
      case 10: return md.getIndexInfo(a[0], a[1], a[2], "1".equals(a[3]), "1".equals(a[4]));
      case 11: return md.getPrimaryKeys(a[0], a[1], a[2]);
      case 12: return md.getProcedureColumns(a[0], a[1], a[2], a[3]);
      case 13: return md.getProcedures(a[0], a[1], a[2]);
      case 14: return md.getTablePrivileges(a[0], a[1], a[2]);
      case 15: return md.getTables(a[0], a[1], a[2], a[3] == null ? null : a[3].replace("'", "").split(","));
      default: return md.getVersionColumns(a[0], a[1], a[2]);
      }
    }

    void settings(Stmt t) throws SQLException {
      if (t.st == null) return;
      t.st.setMaxFieldSize(t.maxWidth);
      t.st.setMaxRows(t.maxRows);
      t.st.setEscapeProcessing(t.escape);
      t.st.setQueryTimeout(t.timeout);
      if (t.cursor != null) t.st.setCursorName(t.cursor);
    }

    void closeResult(Stmt t) throws SQLException {
      if (t.rs != null) t.rs.close();
      t.rs = null; t.types = null; t.cached = false; t.stream = null;
    }

    /** Binds the parameters, asks for each stream in turn (204 and its slot), and executes. */
    boolean execute(Stmt t) throws Exception {
      t.pending = false;
      for (Param p : t.params)
        if (p.stream) {
          p.chunks = new ByteArrayOutputStream();
          t.receiving = p;
          reply(204);
          writeInt(p.index);
          return true;
        }
      PreparedStatement ps = (PreparedStatement)t.st;
      try {
        for (Param p : t.params) bind(t, ps, p);
        closeResult(t);
        boolean isRs = ps.execute();
        reply(200);
        result(t, isRs, false);
      } catch (SQLException e) {
        reply(400, error(e));
      } catch (RuntimeException e) {
        reply(400, "[HY000]" + e + " (0)");
      } finally {
        t.params.removeIf(p -> !p.out);
        ps.clearParameters();
      }
      return true;
    }

    void bind(Stmt t, PreparedStatement ps, Param p) throws SQLException {
      int i = p.index, type = p.type;
      if (p.out) { ((CallableStatement)ps).registerOutParameter(i, h2(p.type)); return; }
      byte[] v = p.value;
      if (v == null) { ps.setNull(i, h2(type)); return; }
      if (p.binary) {
        long n = 0;
        for (byte b : v) n = n << 8 | (b & 0xFF);
        if (v.length > 0 && v.length < 8) n = n << (64 - 8 * v.length) >> (64 - 8 * v.length);
        switch (type) {
        case Types.BIT: ps.setBoolean(i, n != 0); return;
        case Types.TINYINT: ps.setByte(i, (byte)n); return;
        case Types.SMALLINT: ps.setShort(i, (short)n); return;
        case Types.INTEGER: ps.setInt(i, (int)n); return;
        case Types.BIGINT: ps.setLong(i, n); return;
        case Types.REAL: ps.setFloat(i, Float.intBitsToFloat((int)n)); return;
        default: ps.setDouble(i, Double.longBitsToDouble(n)); return;
        }
      }
      switch (type) {
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
        ps.setBytes(i, v); return;
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
        ps.setString(i, new String(v, t.session.charset)); return;
      case Types.DECIMAL: case Types.NUMERIC:
        BigDecimal bd = new BigDecimal(new String(v, StandardCharsets.ISO_8859_1).trim());
        ps.setBigDecimal(i, p.hasExtra ? bd.setScale(p.extra, java.math.RoundingMode.HALF_EVEN) : bd);
        return;
      case Types.OTHER:
        ps.setString(i, new String(v, t.session.charset)); return;
      }
      ps.setObject(i, new String(v, t.session.charset), h2(type));
    }

    /** count (negative: that many columns), [max field width,] then the column descriptors. */
    void result(Stmt t, boolean isRs, boolean width) throws Exception {
      writeInt(isRs ? describe(t, t.st.getResultSet()) : t.st.getUpdateCount());
      if (width) writeInt(t.maxWidth);
      if (isRs) columns(t);
    }

    int describe(Stmt t, ResultSet rs) throws SQLException {
      t.rs = rs;
      ResultSetMetaData md = rs.getMetaData();
      t.types = new int[md.getColumnCount()];
      for (int i = 1; i <= t.types.length; i++) t.types[i - 1] = map(md.getColumnType(i));
      return -t.types.length;
    }

    /** Per column: type, scale (-1 for long columns), precision, flags, name, type name. */
    void columns(Stmt t) throws Exception {
      ResultSetMetaData md = t.rs.getMetaData();
      for (int i = 1; i <= t.types.length; i++) {
        int type = t.types[i - 1];
        boolean isLong = type == Types.LONGVARCHAR || type == Types.LONGVARBINARY;
        writeInt(type);
        writeInt(isLong ? -1 : md.getScale(i));
        writeInt(md.getPrecision(i));
        writeInt((md.isNullable(i) & 3) | 0x30);
        writeString(md.getColumnLabel(i));
        writeString(md.getColumnTypeName(i));
      }
    }

    /** A row: its value count and values; long columns go inline only to the row cache. */
    void row(Stmt t, boolean inline) throws Exception {
      writeInt(t.types.length);
      for (int i = 1; i <= t.types.length; i++) {
        int type = t.types[i - 1];
        boolean isLong = type == Types.LONGVARCHAR || type == Types.LONGVARBINARY;
        writeArray(isLong && !inline ? null : encode(t.rs.getObject(i), type, t.maxWidth));
      }
    }

    /** A value in the form the driver decodes for its type; width > 0 cuts text and binary. */
    byte[] encode(Object o, int type, int width) throws SQLException {
      if (o == null) return null;
      switch (type) {
      case Types.BIT: return number(o instanceof Boolean ? ((Boolean)o ? 1 : 0) : ((Number)o).longValue(), 1);
      case Types.TINYINT: return number(((Number)o).longValue(), 1);
      case Types.SMALLINT: return number(((Number)o).longValue(), 2);
      case Types.INTEGER: return number(((Number)o).longValue(), 4);
      case Types.BIGINT: return number(((Number)o).longValue(), 8);
      case Types.REAL: return number(Float.floatToIntBits(((Number)o).floatValue()), 4);
      case Types.FLOAT: case Types.DOUBLE:
        return number(Double.doubleToLongBits(((Number)o).doubleValue()), 8);
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
        byte[] b = o instanceof Blob ? ((Blob)o).getBytes(1, (int)((Blob)o).length()) : (byte[])o;
        return width > 0 && b.length > width ? Arrays.copyOf(b, width) : b;
      case Types.DECIMAL: case Types.NUMERIC:
        return ((BigDecimal)o).toPlainString().getBytes(StandardCharsets.ISO_8859_1);
      case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
        return o.toString().getBytes(StandardCharsets.ISO_8859_1);
      }
      String s = o instanceof Clob ? ((Clob)o).getSubString(1, (int)((Clob)o).length()) : o.toString();
      return (width > 0 && s.length() > width ? s.substring(0, width) : s).getBytes(cs);
    }

    byte[] number(long v, int len) {
      byte[] b = new byte[len];
      for (int i = len; i-- > 0; v >>= 8) b[i] = (byte)v;
      return b;
    }

    void writeWarnings(SQLWarning w) throws IOException {
      writeArray(w == null ? null : error(w).getBytes(StandardCharsets.UTF_8));
    }

    /** Framed reply: REPLY, status, message (null when none). */
    void reply(int status) throws IOException { reply(status, null); }

    void reply(int status, String message) throws IOException {
      out.write(REPLY);
      writeInt(status);
      writeArray(message == null ? null : message.getBytes(StandardCharsets.UTF_8));
    }

    void text(String s) throws IOException { out.write(s.getBytes(StandardCharsets.ISO_8859_1)); }

    void write4(int v) throws IOException { out.write(number(v, 4)); }

    void writeInt(int v) throws IOException {
      if (v >= -64 && v <= 127) { out.write(v & 0xFF); return; }
      int m = v < 0 ? -v : v;
      int len = (m >>> 24) != 0 || m < 0 ? 4 : m >= 0x10000 ? 3 : m >= 0x100 ? 2 : 1;
      out.write((v < 0 ? 0x90 : 0x80) | len);
      out.write(number(m, len));
    }

    void writeArray(byte[] b) throws IOException {
      if (b == null) { out.write(NULL); return; }
      byte[] len = number(b.length, b.length > 0xFFFFFF ? 4 : b.length > 0xFFFF ? 3 : b.length > 0xFF ? 2 : 1);
      out.write(0xA0 | len.length);
      out.write(len);
      out.write(b);
    }

    void writeString(String s) throws IOException { writeArray(s == null ? null : s.getBytes(cs)); }

    int read() throws IOException {
      int b = in.read();
      if (b < 0) throw new EOFException();
      return b;
    }

    long readN(int n) throws IOException {
      long v = 0;
      while (n-- > 0) v = v << 8 | read();
      return v;
    }

    int readInt() throws IOException {
      int b = read();
      if (b <= 0x7F) return b;
      if (b >= 0xC0) return b | 0xFFFFFFC0;
      int v = (int)readN(b & 0x0F);
      return (b & 0x10) == 0 ? v : -v;
    }

    byte[] readArray() throws IOException {
      int b = read();
      if (b == NULL) return null;
      if (b == 0xA9) return new byte[0];
      byte[] v = new byte[(int)readN(b & 0x07)];
      for (int n = 0, r; n < v.length; n += r)
        if ((r = in.read(v, n, v.length - n)) < 0) throw new EOFException();
      return v;
    }

    String readString() throws IOException {
      byte[] b = readArray();
      return b == null ? null : new String(b, cs);
    }
  }

  /**
   * The capability blocks that IDSDBMetaData reads once: each DatabaseMetaData call at the place
   * where it reads the answer ("-" for none). SUPP: a word of bits each, from bit 0 up; LIMT: a
   * word each, the first the mask of the supported isolation levels; MISC: a string each.
   */
  static final String[] SUPP = {
    "allProceduresAreCallable allTablesAreSelectable dataDefinitionCausesTransactionCommit"
    + " dataDefinitionIgnoredInTransactions supportsDataDefinitionAndDataManipulationTransactions"
    + " supportsDataManipulationTransactionsOnly supportsTransactions doesMaxRowSizeIncludeBlobs"
    + " isCatalogAtStart isReadOnly nullPlusNonNullIsNull nullsAreSortedAtEnd nullsAreSortedAtStart"
    + " nullsAreSortedHigh nullsAreSortedLow storesLowerCaseIdentifiers storesMixedCaseIdentifiers"
    + " storesUpperCaseIdentifiers supportsMixedCaseIdentifiers storesLowerCaseQuotedIdentifiers"
    + " storesMixedCaseQuotedIdentifiers storesUpperCaseQuotedIdentifiers"
    + " supportsMixedCaseQuotedIdentifiers supportsAlterTableWithAddColumn"
    + " supportsAlterTableWithDropColumn - - - supportsCatalogsInDataManipulation"
    + " supportsCatalogsInIndexDefinitions supportsCatalogsInPrivilegeDefinitions"
    + " supportsCatalogsInProcedureCalls",
    "supportsCatalogsInTableDefinitions supportsColumnAliasing supportsConvert"
    + " supportsCoreSQLGrammar supportsExtendedSQLGrammar supportsMinimumSQLGrammar"
    + " supportsCorrelatedSubqueries supportsSubqueriesInComparisons supportsSubqueriesInExists"
    + " supportsSubqueriesInIns supportsSubqueriesInQuantifieds"
    + " supportsDifferentTableCorrelationNames supportsTableCorrelationNames"
    + " supportsExpressionsInOrderBy supportsFullOuterJoins supportsLimitedOuterJoins"
    + " supportsGroupBy supportsGroupByBeyondSelect supportsGroupByUnrelated"
    + " supportsIntegrityEnhancementFacility supportsLikeEscapeClause supportsMultipleResultSets"
    + " supportsMultipleTransactions supportsNonNullableColumns supportsOpenCursorsAcrossCommit"
    + " supportsOpenStatementsAcrossCommit supportsOpenCursorsAcrossRollback"
    + " supportsOpenStatementsAcrossRollback supportsOrderByUnrelated supportsOuterJoins"
    + " supportsPositionedDelete supportsPositionedUpdate",
    "supportsSelectForUpdate supportsSchemasInDataManipulation supportsSchemasInIndexDefinitions"
    + " supportsSchemasInPrivilegeDefinitions supportsSchemasInProcedureCalls"
    + " supportsSchemasInTableDefinitions supportsStoredProcedures supportsUnion supportsUnionAll"
    + " usesLocalFilePerTable usesLocalFiles"};
  static final String LIMT = "- getDefaultTransactionIsolation getMaxBinaryLiteralLength"
    + " getMaxCatalogNameLength getMaxCharLiteralLength getMaxColumnNameLength"
    + " getMaxColumnsInGroupBy getMaxColumnsInIndex getMaxColumnsInOrderBy getMaxColumnsInSelect"
    + " getMaxColumnsInTable getMaxConnections getMaxCursorNameLength getMaxIndexLength"
    + " getMaxProcedureNameLength getMaxRowSize getMaxSchemaNameLength getMaxStatementLength"
    + " getMaxStatements getMaxTableNameLength getMaxTablesInSelect getMaxUserNameLength";
  static final String MISC = "getCatalogSeparator getCatalogTerm getDatabaseProductName"
    + " getDatabaseProductVersion getExtraNameCharacters getIdentifierQuoteString getProcedureTerm"
    + " getSchemaTerm getSearchStringEscape getUserName";

  /** The answer of H2's DatabaseMetaData call of that name. */
  static Object meta(Connection db, String name) throws Exception {
    return DatabaseMetaData.class.getMethod(name).invoke(db.getMetaData());
  }

  /** The driver's own type for an H2 column type: the JDBC 1 types, the rest as text. */
  static int map(int type) {
    switch (type) {
    case Types.BOOLEAN: return Types.BIT;
    case Types.CLOB: case Types.NCLOB: case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
    case Types.BLOB: return Types.LONGVARBINARY;
    case Types.NCHAR: return Types.CHAR;
    case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
    case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
    case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.DATE: case Types.TIME:
    case Types.TIMESTAMP: case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
    case Types.OTHER:
      return type;
    }
    return Types.VARCHAR;
  }

  /** The H2 type for a driver type in setNull, setObject and registerOutParameter. */
  static int h2(int type) {
    return type == Types.BIT ? Types.BOOLEAN : type == Types.LONGVARCHAR ? Types.CLOB
      : type == Types.LONGVARBINARY ? Types.BLOB : type;
  }

  static String typeName(int type) {
    try { return java.sql.JDBCType.valueOf(type).getName(); }
    catch (IllegalArgumentException e) { return null; }
  }

  /** An exception chain as the driver parses it: a `[SQLSTATE]message (code)` line each. */
  static String error(SQLException e) {
    StringBuilder sb = new StringBuilder();
    for (; e != null; e = e.getNextException()) {
      if (sb.length() > 0) sb.append('\n');
      String state = e.getSQLState() == null ? "HY000" : e.getSQLState();
      sb.append('[').append(state).append(']').append(e.getMessage())
        .append(" (").append(e.getErrorCode()).append(')');
    }
    return sb.toString();
  }
}
