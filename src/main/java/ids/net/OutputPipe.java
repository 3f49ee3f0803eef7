package ids.net;

import java.io.IOException;

/**
 * The writing end of the named pipe; InputPipe.connect opens it.
 */
public class OutputPipe extends OutputStream {
    /**
     * Set by InputPipe.connect; write, flush and close all need it, so the pipe must be connected
     * first.
     */
    protected java.io.OutputStream pout;

    public void write(byte[] buf, int offset, int len) throws IOException {
        pout.write(buf, offset, len);
    }

    public void flush() throws IOException { pout.flush(); }

    public void close() throws IOException { pout.close(); }

    /**
     * A pipe has nothing to poll for: a read that finds no more data is the end of the stream.
     */
    protected void getMore() {}
}
