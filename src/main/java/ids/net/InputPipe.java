package ids.net;

import java.io.IOException;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

/**
 * The reading end of the named pipe, loaded by name when the pipe can't be opened as a file. On
 * this system the pipe is a Unix domain socket bound at the pipe's path.
 */
public class InputPipe extends InputStream {

    /**
     * Opens the pipe and hands its writing end to stream, which must be an OutputPipe.
     */
    protected boolean connect(String name, java.io.OutputStream stream) {
        // Any failure, including a stream that is not an OutputPipe, gives false instead of an
        // exception.
        try {
            // One socket channel carries both directions: its input stream becomes this end and
            // its output stream the OutputPipe's pout.
            SocketChannel pipe = SocketChannel.open(UnixDomainSocketAddress.of(name));
            sin = Channels.newInputStream(pipe);
            tout = (OutputPipe)stream;
            ((OutputPipe)stream).pout = Channels.newOutputStream(pipe);
            return true;
        } catch (IOException | RuntimeException e) { return false; }
    }
}
