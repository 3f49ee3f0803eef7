/*
 * Reads characters from a Reader and re-encodes them into its own byte buffer through a writer in
 * the given or default charset; read(size) refills it, and data() exposes the underlying array,
 * whose valid length is size(). Only the first constructor sets up reading.
 */
package ids.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class StreamBuf extends ByteArrayOutputStream {
  protected char[] cb;
  protected Reader rd;
  protected int cnt;
  protected OutputStreamWriter out;
  
  public StreamBuf(Reader reader, String encoding) throws IOException {
    super(65536);
    this.rd = reader;
    if (encoding != null) out = 
      new OutputStreamWriter(this, encoding);
    else out = new OutputStreamWriter(this);
    cb = new char[32768];
  }
  public StreamBuf(int size) { super(size); }

  public int read(int size) throws IOException {
    reset();
    if (size > 1) size >>= 1;
    if (cb.length < size) cb = new char[size];
    else size = cb.length;
    int s = 0;
    while (s < size) {
      final int i = rd.read(cb, s, size - s);
      if (i < 1) break; else s += i;
    }
    cnt = s;
    if (s > 0) {out.write(cb, 0, s);out.flush();}
    return cnt;
  }
  public byte[] data() {return buf;}
}
