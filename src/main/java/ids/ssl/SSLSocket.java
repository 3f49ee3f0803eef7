package ids.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SSLSocket extends Socket {
    public SSLSocket(InputStream in, OutputStream out, SSLContext context) throws IOException {
        // Every constructor ends here, so no SSLSocket is ever created; callers always get an
        // IOException.
        throw new IOException("SSL not supported in IDS Server Lite");
    }

    /**
     * Reads the socket's streams before delegating, so a null socket fails with a
     * NullPointerException rather than the IOException.
     */
    public SSLSocket(Socket s, SSLContext context) throws IOException {
        this(s.getInputStream(), s.getOutputStream(), context);
    }

    public SSLSocket(Socket s) throws IOException {
        this(s, new SSLContext());
    }

    public void close() throws IOException {
        // No-op stub; SSL is not supported in this edition.
    }

    /**
     * Never reached on a real instance, since construction always throws.
     */
    public InputStream getInputStream() {
        // Stub; SSL is not supported in this edition.
        return null;
    }

    public OutputStream getOutputStream() {
        // Stub; SSL is not supported in this edition.
        return null;
    }
}
