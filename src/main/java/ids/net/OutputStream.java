/*
 * Tunnels a byte stream over plain HTTP requests, working with the paired InputStream. The
 * constructor sends a one-byte request and reads a session id from the first response line, which
 * it appends to the path used by all later requests. Writes go into the body of one pending
 * request, opened lazily by getOut; flush sends it, and an octet-stream response body becomes
 * tin's current stream or is queued for getMore. connect retries some transient failures by
 * reopening the connection and replaying the buffered body.
 */
package ids.net;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class OutputStream extends java.io.OutputStream {

    protected URLConnection conn;
    protected InputStream tin;

    protected String host;
    protected int port;
    protected String path;
    /**
     * True while a request body is open and not yet sent; flush clears it so the next write starts
     * a new request.
     */
    private boolean hot;
    /**
     * Response bodies waiting to be read; null until the first body arrives, which goes straight
     * to tin.sin instead of being queued.
     */
    private Vector que;
    
    private byte[] one = new byte[1];

    protected OutputStream() {}
    
    private static String OCTET_STREAM = "application/octet-stream";
    
    public OutputStream(String host, int port, String path, InputStream tin) 
                throws IOException {
        this.host = host;
        this.port = port;
        this.tin = tin;
        tin.tout  = this;
        StringBuffer str = new StringBuffer(path);
        str.append("/conn?IDSS_SID=?");
        this.path = str.toString();
        getOut().write(0xa5);
        connect(false);
        int i;
        java.io.InputStream in = conn.getInputStream();
        // Drops the trailing '?' so the id read from the response takes its place, e.g. a first
        // line abc turns .../conn?IDSS_SID=? into .../conn?IDSS_SID=abc.
        str.setLength(str.length()-1);
        while ((i = in.read()) != -1 && i != '\n') str.append((char)i);
        if (i != '\n') 
            throw new IOException("No HTTP tunneling at "+host+':'+port);
        this.path = str.toString();
        hot = false;
        one = new byte[1];
    }
    
    protected void getConnection() 
                throws IOException {
        URL url = new URL("http", host, port, path);
        conn = url.openConnection();
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(true);
        conn.setRequestProperty("Pragma", "no-cache");
        conn.setRequestProperty("Connection", "Keep-Alive");
    }

    protected java.io.OutputStream getOut() 
                throws IOException  {
        if (!hot) {
            getConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", OCTET_STREAM);
            hot = true;
       }
       // While hot, calls reuse the same connection, so consecutive writes build one request.
       return conn.getOutputStream();
    }
    
    /**
     * With nothing queued (no queue before the first response body), a one-byte request is sent
     * to fetch pending data. If that brings nothing, tin keeps its old stream and its retried read
     * reports end of stream.
     */
    protected void getMore() 
                throws IOException {
        if (que == null || que.size() == 0) {
            getOut().write(0xa5);
            flush();
            if (que == null || que.size() == 0) return;
        }
        tin.sin = (java.io.InputStream)que.firstElement();
        que.removeElementAt(0);
    }

    private void connect(boolean own) throws IOException {
        for (;;) {
            try {
                conn.connect(); 
                // Only bodies with a positive length and octet-stream type are handed on, and only
                // when called from flush.
                if (conn.getContentLength() > 0 && own && 
                    conn.getContentType().equals(OCTET_STREAM)) {
                    if (que != null) que.addElement(conn.getInputStream());
                    else {
                        que = new Vector(4);
                        tin.sin = conn.getInputStream();
                    }
                }
                return;
            } catch (FileNotFoundException e) {
                throw own ? new IOException("HTTP Tunnel session expired") : e;
            } catch (SocketException e) {
                // A closed socket, or an IOException whose message is null or contains <null>,
                // falls through to the retry below; other errors are thrown.
                if (!e.getMessage().equals("socket was closed")) 
                    throw e; 
            } catch (IOException e) {
                final String msg = e.getMessage();
                if (msg != null && msg.indexOf("<null>") < 0) 
                    throw e;
            } catch (NullPointerException e) {
                // retried below
            }
            // An unsent request needs only a fresh connection; one already written to must replay
            // its body, possible only when it is a ByteArrayOutputStream, by clearing hot so
            // getOut opens a new connection and copying the bytes into it.
            if (!hot) getConnection();
            else {
                final java.io.OutputStream out = getOut();
                if (!(out instanceof ByteArrayOutputStream))
                    throw new IOException("Fatal HTTP Tunnel error");
                hot = false;
                ((ByteArrayOutputStream)out).writeTo(getOut());
            }
        }
    }
    
    public void write(int b) throws IOException {
        one[0] = (byte)b; write(one, 0, 1);
    }
    public void write(byte[] buf, int offset, int len) throws IOException {
        getOut().write(buf, offset, len);
    }
    public void write(byte[] buf) throws IOException {
      write(buf, 0, buf.length);
    }
    public void flush() throws IOException {
      if (!hot) return;
      connect(true);
      hot = false;
    }
    public void close() throws IOException {  }

}
