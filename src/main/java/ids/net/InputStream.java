/*
 * Reads bytes from whatever stream sin currently holds, and when a read returns nothing asks the
 * paired OutputStream tout to fetch more data, which may replace sin, before trying once more;
 * tout must be set before any read.
 */
package ids.net;

import java.io.IOException;

public class InputStream extends java.io.InputStream  {
    protected OutputStream tout;
    // Empty until the first response body arrives.
    protected java.io.InputStream sin = nullInputStream();
    
    private byte[] one = new byte[1];
    
    protected boolean connect(String name, java.io.OutputStream stream) {return false;}
    
    public int read() throws IOException {
        // Masks to 0..255 so a 0xFF byte is not mistaken for the -1 end-of-stream value.
        return (read(one, 0, 1) > 0) ? (one[0] & 0xff) : -1;
    }
    public int read(byte[] buf, int offset, int len) throws IOException {
        int ret = sin.read(buf, offset, len);
        if (ret <= 0) {
            tout.getMore();
            ret = sin.read(buf, offset, len);
        }
        return ret;
    }
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }
    public void close() throws IOException {
        sin.close();
    }
    public int available() throws IOException { return sin.available(); }

}
