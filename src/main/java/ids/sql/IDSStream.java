/*
 * Moves long column values between client and server in chunks over a statement's IDSSocket, and
 * reads them back as an InputStream. Its source is another InputStream, a byte array that may be
 * expanded to hexadecimal text, or a Reader encoded through StreamBuf (type 3). sendData uploads
 * the source as POST DATA chunks. fill downloads GET DATA chunks for the read methods, and close
 * sends a CLOSE request.
 */
package ids.sql;

import ids.net.Socket;
import ids.net.StreamBuf;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public class IDSStream extends InputStream {
  protected IDSSocket stmt;
  protected InputStream in;
  // 3: character data read through sBuf
  protected int type;
  protected boolean hex;
  protected StreamBuf sBuf;

  private byte[] iBuf;
  private int iPos, iEnd, iMax;

  protected IDSStream(IDSStatement stmt, InputStream in,
                      int max, int type) {
    this.stmt = stmt;
    this.in = in;
    // Only the low two bits are kept; bit 0x4 selects hex in the array constructor.
    this.type = type & 0x3;
    // A max of zero or less means no limit.
    iMax = max > 0 ? max : Integer.MAX_VALUE;
  }

  private static byte[] hexTable = Socket.newBytes("0123456789ABCDEF");

  protected IDSStream(IDSStatement stmt, byte[] buf,
                      int max, int type) {
    this.stmt = stmt;
    this.type = type & 0x3;
    iMax = max > 0 ? max : buf.length;
    // Two uppercase digits per byte, high nibble first, filled from the end: 0x3A becomes "3A" and
    // the array doubles.
    if (hex = (type & 0x4) != 0) {
      int len = buf.length, ix = len * 2;
      byte[] tmp = new byte[ix]; while (ix > 0) {
        int bb = buf[--len] & 0xFF;
        tmp[--ix] = hexTable[bb & 0x0F];
        tmp[--ix] = hexTable[bb >> 4];
      }
      buf = tmp;
    }
    iBuf = buf;
    iPos = 0;
    iEnd = buf.length;
  }

  protected IDSStream(IDSStatement stmt, Reader rd,
          String enc, int max) throws SQLException {
    this(stmt, (InputStream)null, max, 3);
    try {
      sBuf = new StreamBuf(rd, enc);
    } catch (IOException ioe) { stmt.onException(ioe); }
  }

  protected void sendData() throws IOException, SQLException {
    // Chunk requests are at most 64 KiB and shrink to the remaining limit iMax.
    int bl = iMax < 65536 ? iMax : 65536;
    iBuf = new byte[type == 3 ? 0 : bl];
    for (;;) {
      int cnt = -1, fin = 0;
      try {
        if (bl > iMax) bl = iMax;
        if (type != 3) {
          cnt = in.read(iBuf, fin, bl);
          fin = cnt;
        } else {
          cnt = sBuf.read(bl);
          fin = sBuf.size();
          iBuf = sBuf.data();
        }
      } catch (EOFException eofe) {}
      boolean go = true;
      // An empty read or end of stream sends a final empty chunk; a chunk that uses up iMax is
      // also final.
      if (fin <= 0) { cnt = 0; fin = 0; go = false; }
      else if ((iMax -= cnt) <= 0) go = false;
      stmt.request(IDSSocket.POST | IDSSocket.DATA);
      // 1 tells the server more chunks follow.
      stmt.sendInt(go ? 1 : 0);
      stmt.sendObj(IDSSocket.OCTET_STRING, fin);
      stmt.send(iBuf, 0, fin);
      stmt.flushOutput();
      // Only non-final chunks wait for an acknowledgement; the last one ends the loop without
      // reading a reply.
      if (go) stmt.verify(0);
      else break;
    }
  }

  protected int fill() throws IOException {
    int sz;
    // Refills only once every buffered byte is read, taking the consumed count off iMax.
    if ((sz = iEnd - iPos) == 0) {
      iMax -= iPos; iEnd = 0; iPos = 0;
      if (type == 3) {
        sBuf.read(65536);
        iBuf = sBuf.data();
        iEnd = sBuf.size();
        return iEnd;
      }
      // A null statement means the server already sent its last chunk, so the stream reports end.
      if (stmt == null) return 0;
      try {
        synchronized (stmt.lock) {
          stmt.request(IDSSocket.GET | IDSSocket.DATA);
          // 200 means more chunks follow; 204 marks this one as the last.
          boolean go = stmt.verify(204);
          sz = stmt.readInt();
          if (sz <= 0) sz = 0; else {
            int inLen = sz;
            if (hex) sz <<= 1;
            if (sz > iBuf.length) iBuf = new byte[sz];
            stmt.readBytes(iBuf, 0, inLen); iEnd = sz;
            // Expands in place from the end: byte k is read before positions 2k and 2k+1 are
            // written, and those never lie below an unread byte.
            if (hex) do {
              int bb = iBuf[--inLen] & 0xFF;
              iBuf[--sz] = hexTable[bb & 0x0F];
              iBuf[--sz] = hexTable[bb >> 4];
            } while (sz > 0);
            sz = iEnd;
          }
          if (!go) stmt = null;
        }
      } catch (SQLException sqle) {
        // Rewrapped so failures fit the InputStream contract.
        throw new IOException(sqle.getMessage());
      }
    }
    return sz;
  }

  public synchronized int read() throws IOException {
    return (fill() > 0) ? iBuf[iPos++] & 0xFF : -1;
  }

  public synchronized int read(byte[] buf,
                               int offset, int len) throws IOException {
    int sz = 0;
    if ((sz = fill()) > 0) {
      // Copies at most what one chunk holds, so a read may return fewer bytes than asked.
      if (sz > len) sz = len;
      System.arraycopy(iBuf, iPos, buf, offset, sz);
      iPos += sz;
    } else sz = -1;
    return sz;
  }

  public int read(byte[] buf) throws IOException {
    return read(buf, 0, buf.length);
  }

  public void close() throws IOException {
    // Reader streams and finished transfers send nothing; otherwise CLOSE is sent without awaiting
    // a reply and stmt is dropped so later reads end.
    if (stmt != null && type != 3) synchronized(stmt.lock) {
      stmt.request(IDSSocket.CLOSE); stmt = null;
    }
  }

  public synchronized int available() {
    // Reports the buffered bytes not read yet.
    return iEnd - iPos;
  }
}
