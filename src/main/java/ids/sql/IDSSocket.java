/*
 * Implements the client side of a tagged binary request/reply protocol to an IDS Server, which the
 * driver's statements and streams run on. sendInt/readInt and sendArray/readArray write and read
 * integers and byte arrays as tagged values. sendString/readString add the character encoding
 * chosen by setCharacterEncoder. Each exchange starts with request, which needs open to be set,
 * and ends with verify. verify flushes output and turns the server's status into a boolean or into
 * an exception chain built by error. Sockets in one server session share one lock object, and
 * callers hold it for a whole exchange.
 */
package ids.sql;

import ids.net.Socket;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Observer;

public class IDSSocket extends Socket {
  /**
   * encoder converts outgoing strings; decoder reads incoming ones and is the same name unless it
   * is a Unicode charset ending in Unmarked.
   */
  protected String encoder, decoder;
  /**
   * Server session id, or -1 when requests carry no session prefix.
   */
  protected int sid;
  /**
   * The upper two bits are set when the encoding was derived from bom, which makes the value
   * negative; an explicit encoder clears them again.
   */
  protected short bom;
  /**
   * Held for a whole request/reply exchange: this socket itself, or the lock of the connection
   * whose server session it shares.
   */
  protected IDSSocket lock;
  /**
   * request refuses to send while this is false; close clears it.
   */
  protected boolean open;

  /**
   * Top-level socket: starts with the driver's default encoder and owns its lock.
   */
  protected IDSSocket(int bufSize) {
    super(bufSize);
    setCharacterEncoder(IDSDriver.encoder);
    lock = this;
  }

  protected IDSSocket(IDSSocket conn,
                      int bufSize, boolean share) throws SQLException {
    super(bufSize);
    try {
      // A negative bom means the encoder was derived from it, so null is passed to derive it again
      // here instead of copying the name.
      setCharacterEncoder((bom = conn.bom) < 0 ? null : conn.encoder);
      watcher = conn.watcher;
      sid = conn.sid;
      // A socket inside a server session (sid != -1) must share the parent's lock even when share
      // was false; share is updated so newSocket sees the same decision.
      lock = (share || (share = sid != -1)) ? conn.lock : this;
      newSocket(conn.lock, share);
    } catch (IOException ioe) { onException(ioe); }
  }

  protected static IOException NotIDSS = new IOException
    ("Remote host is not an IDS Server");

  protected static IOException BadData = new IOException
    ("Bad data type (possible bad network link)");

  public static final int OCTET_STRING = 160;
  public static final int CLIENT_REQUEST = 165;
  public static final int SERVER_REPLY = 166;
  public static final int FLUSH_STREAM = 167;
  public static final int NULL_OBJECT = 168;
  public static final int EMPTY_OCTET_STR = 169;

  public Observer watcher;

  public void setCharacterEncoder(String encoder) {
    // Names change only when IDSDriver.jdk is positive; otherwise both stay as they were.
    if (IDSDriver.jdk > 0) {
      if (encoder == null || encoder.equals(this.encoder)) {
        // With no new name, or the current one, a nonzero bom picks a mark-less UTF-16 charset:
        // bom 0x3FFE becomes (short)0xFFFE and selects little-endian, any other value big-endian.
        if (bom != 0)
          encoder = (bom |= 0xC000) == (short)0xFFFE ? "UnicodeLittleUnmarked" :
                                                       "UnicodeBigUnmarked";
      } else
        bom &= 0x3FFF;
      // For a Unicode...Unmarked name the decoder drops that suffix, e.g. UnicodeLittleUnmarked
      // decodes as UnicodeLittle.
      decoder = encoder;
      this.encoder = encoder;
      if (encoder != null) {
        int ix = encoder.indexOf("Unmarked");
        if (ix > 0 && encoder.startsWith("Unicode"))
          decoder = encoder.substring(0, ix);
      }
    }
  }

  public String getCharacterEncoder() { return encoder; }

  /**
   * Values -64..127 go out as one byte, which readInt reads back as 0x00..0x7F or sign-extends
   * from 0xC0..0xFF; other values use tag 0x80, or 0x90 with the magnitude for negatives.
   */
  public void sendInt(int I) throws IOException {
    if (I >= -64 && I <= 127) send(I);
    else if (I > 0) sendObj(0x80, I);
    else sendObj(0x80 | 0x10, -I);
  }

  public void sendArray(String S) throws IOException {
    // Null is the one-byte NULL_OBJECT tag; an empty string sends a zero-length header and no
    // body.
    if (S == null) send(NULL_OBJECT); else {
      int len = S.length();
      sendObj(OCTET_STRING, len);
      if (len > 0) send(S);
    }
  }

  public void sendArray(byte[] buf) throws IOException {
    if (buf == null) send(NULL_OBJECT); else {
      int len = buf.length;
      sendObj(OCTET_STRING, len);
      if (len > 0) send(buf, 0, len);
    }
  }

  public void sendArray(byte[] buf, int offset, int length) throws IOException {
    if (buf == null) send(NULL_OBJECT); else {
      sendObj(OCTET_STRING, length);
      if (length != 0) send(buf, offset, length);
    }
  }

  public int readInt() throws IOException {
    int type = read();
    if (type <= 0x7F) return type;
    // Tags 0xC0..0xFF are small negatives: OR-ing the upper bits sign-extends them, e.g. 0xFE
    // gives -2.
    if (type >= 0xC0) return type | 0xFFFFFFC0;
    // 0x80 | len: positive value, 0x90 | len: negative value
    if ((type & 0xE0) == 0x80 && (type & 0x0F) <= 4) {
      // The low nibble is the byte count of the magnitude, e.g. tag 0x92 reads two bytes and
      // negates the result.
      int io = read(type & 0x0F);
      return (type & 0x10) == 0 ? io : -io;
    }
    // Any other tag, such as 0xA0..0xBF or a count above 4, means the stream is out of step.
    throw BadData;
  }

  protected static byte[] empty = new byte[0];

  public byte[] readArray() throws IOException {
    int type = read();
    // Tags 161..164 give, in their low three bits, how many bytes the length takes; 160 itself is
    // not accepted here.
    if (type > OCTET_STRING && type <= OCTET_STRING + 4)
      return readBytes(read(type & 0x07));
    if (type == NULL_OBJECT) return null;
    // The same empty array is returned for every empty value, so callers must not write into it.
    if (type == EMPTY_OCTET_STR) return empty;
    throw BadData;
  }

  protected void sendString(String S) throws IOException {
    // Without an encoder the string goes through the base send(String); otherwise its encoded
    // bytes are sent as an octet string.
    if (encoder == null || S == null) sendArray(S);
    else sendArray(S.getBytes(encoder));
  }

  protected static String getString(byte[] buf, String encoder)
                                                         throws IOException {
    // Falls back to newString when there is no encoder, the buffer is empty, or decoding yields an
    // empty string.
    if (encoder != null && buf.length > 0) {
      String S = new String(buf, encoder);
      if (S.length() > 0) return S;
    }
    return newString(buf);
  }

  protected String readString() throws IOException {
    byte[] buf = readArray();
    return buf == null ? null : getString(buf, decoder);
  }

  protected String readBStr() throws IOException {
    byte[] buf = readArray();
    // Decodes with newString whatever the encoder setting is.
    return buf == null ? null : newString(buf);
  }

  /**
   * Reports to watcher, then always throws: an SQLException unchanged, anything else wrapped with
   * its toString text.
   */
  protected void onException(Exception ex) throws SQLException {
    if (watcher != null) watcher.update(null, ex);
    if (ex instanceof SQLException) throw (SQLException)ex;
    throw new SQLException(ex.toString());
  }

  /**
   * Command bytes OR a method bit, a category and a subcode from the groups below, e.g. POST | SQL
   * | QUERY is 0xA0 and POST | CLOSE is 0x80.
   */
  protected static final int GET = 0x00;
  protected static final int POST = 0x80;
  protected static final int INFO = 0x10;
  protected static final int SQL = 0x20;
  protected static final int EXEC = 0x30;
  protected static final int FETCH = 0x40;
  protected static final int META = 0x60;
  protected static final int CLOSE = 0x00;
  protected static final int ERROR = 0x01;
  protected static final int MORE = 0x02;
  protected static final int DATA = 0x03;
  protected static final int SID = 0x04;
  protected static final int IN = 0x00;
  protected static final int OUT = 0x01;
  protected static final int COL = 0x02;
  protected static final int CLRP = 0x03;
  protected static final int MAX = 0x04;
  protected static final int ROWS = 0x05;
  protected static final int ESC = 0x06;
  protected static final int QTO = 0x07;
  protected static final int CAT = 0x08;
  protected static final int CANCL = 0x09;
  protected static final int BATCH = 0x0A;
  protected static final int POS = 0X01;
  protected static final int ABS = 0x03;
  protected static final int REL = 0x04;
  protected static final int TRANS = 0x01;
  protected static final int ROLBK = 0x02;
  protected static final int COMMT = 0x03;
  protected static final int WRITE = 0x04;
  protected static final int TISOL = 0x05;
  protected static final int UPD = 0x06;
  protected static final int DEL = 0x07;
  protected static final int INS = 0x08;
  protected static final int QUERY = 0x00;
  protected static final int PREP = 0x01;
  protected static final int NAT = 0x02;
  protected static final int CSR = 0x03;
  protected static final int XA = 0x09;

  // Request header; a session id, when present, precedes the command byte.
  protected void request(int cmd) throws IOException {
    if (!open) throw new IOException("Socket closed");
    // The two-byte header packs CLIENT_REQUEST above the command; with a session the SID subcode
    // fills that slot and the real command follows sid.
    if (sid == -1) send(CLIENT_REQUEST << 8 | cmd, 2);
    else {
      send(CLIENT_REQUEST << 8 | SID, 2);
      sendInt(sid); send(cmd);
    }
  }

  protected boolean verify(int code) throws IOException, SQLException {
    // Flushing first makes sure the request reaches the server before the reply is awaited.
    byte[] buf = null; flushOutput();
    // A binary reply is the SERVER_REPLY tag, a status int and a message array, and the message is
    // consumed even on success.
    if (peek() == SERVER_REPLY) {
      read();
      int gd = readInt();
      buf = readArray();
      // 200 gives true, the caller's expected code gives false, anything else throws the message
      // as an exception chain.
      if (gd == 200) return true;
      if (gd == code) return false;
      throw error(buf, gd);
    }
    // Otherwise a text status line is expected, e.g. "HTTP/1.0 404 Not Found" yields 404 from the
    // three characters after the first space.
    String S = readLn();
    if (!(S.startsWith("HTTP/") || S.startsWith("Status:"))) throw NotIDSS;
    S = S.substring(S.indexOf(' ') + 1);
    int gd = Integer.parseInt(S.substring(0, 3));
    if (gd == 200) return true;
    if (code == gd) return false;
    // For 503 and 403 the reason after the code becomes the message; other statuses skip header
    // lines up to the blank one and read the body as error text.
    if (gd != 503 && gd != 403) {
      while (readLn().length() != 0) {};
      buf = readArray();
    } else throw new SQLException(S.substring(4));
    throw error(buf, gd);
  }

  // Splits "[state]message (code)" lines into a chain of exceptions.
  protected SQLException error(byte[] es, int gd) throws IOException {
    SQLException top = null, sqe;
    // Status 0 builds SQLWarnings instead of SQLExceptions; gd is then reused as a length.
    boolean WRN = (gd == 0);
    String sql, src = new String(es, "UTF8");
    while ((gd = src.length()) > 0) {
      int lx = src.indexOf("\n[");
      // An entry ends where a line starting with '[' begins, and the newline between them is
      // skipped.
      if (lx < 1) lx = gd; else gd = lx + 1;
      sql = src.substring(0, lx);
      src = src.substring(gd);
      int ix0 = sql.indexOf(']');
      // Without a leading "[state]" the SQL state is empty; the message keeps any state prefix.
      if (sql.charAt(0) != '[' || ix0 < 1) ix0 = 1;
      String ss = sql.substring(1, ix0);
      int ec = 0, ix1 = lx - 1, ix2 = sql.lastIndexOf(" (");
      // A numeric trailing " (n)" becomes the vendor code and is cut off, e.g. "[42000]Bad name
      // (207)" gives state 42000, code 207, message "[42000]Bad name"; non-numeric text stays with
      // code 0.
      if (ix2 > 0 && sql.charAt(ix1) == ')')
        try {
          ec = Integer.parseInt(sql.substring(ix2 + 2, ix1));
          sql = sql.substring(0, ix2);
        } catch (NumberFormatException E) {}
      if (WRN) sqe = new SQLWarning(sql, ss, ec);
      else sqe = new SQLException(sql, ss, ec);
      // setNextException appends each later entry to the end of the chain, keeping server order.
      if (top == null) top = sqe;
      else top.setNextException(sqe);
    }
    // Empty input still yields an exception, with no message.
    return (top == null) ? new SQLException() : top;
  }

  protected SQLWarning getError() throws SQLException {
    try {
      synchronized (lock) {
        // verify(200) cannot return false because 200 is checked as success first, so any other
        // status throws.
        request(GET | ERROR); verify(200);
        byte[] buf = readArray();
        // error(buf, 0) builds only SQLWarnings, so the cast holds; an empty text means no
        // warnings.
        return buf == null || buf.length == 0 ? null : (SQLWarning)error(buf, 0);
      }
    } catch (IOException ioe) { onException(ioe); }
    // Only satisfies the compiler, since onException always throws.
    return null;
  }

  protected void close() throws SQLException {
    try {
      synchronized (lock) {
        // open is cleared before the reply is read so a failed close does not leave it marked
        // open.
        if (open && lock.open) {
          request(POST | CLOSE); open = false;
          verify(0); closeSocket();
        }
      }
    } catch (IOException ioe) {
      // The socket is closed before the error is reported.
      closeSocket(); onException(ioe);
    }
  }

  protected void finalize() throws Throwable { close(); }
}
