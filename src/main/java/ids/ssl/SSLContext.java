package ids.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SSLContext implements Cloneable {
    public SSLContext() {
    }

    /**
     * Returns a fresh instance with no state copied, since the class holds no fields.
     */
    public Object clone() throws CloneNotSupportedException {
        return new SSLContext();
    }

    public static SSLContext getStaticContext() throws IOException {
        return new SSLContext();
    }

    public static SSLContext getDefaultContext() throws IOException {
        return new SSLContext();
    }

    /**
     * Accepted and ignored; later sockets still refuse to open.
     */
    public void addCipherSuite(String suiteString) throws IOException {
        // No-op stub; SSL is not supported in this edition.
    }

    public void addCipherSuite(short suite) throws IOException {
        // No-op stub; SSL is not supported in this edition.
    }

    public void setKeyClass(String keyClass) {
        // No-op stub; SSL is not supported in this edition.
    }

    /**
     * Layers SSL over the two streams; the SSLSocket of this edition refuses.
     */
    public Socket createSocket(InputStream in, OutputStream out) throws IOException {
        return new SSLSocket(in, out, this);
    }
}
