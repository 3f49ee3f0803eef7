/*
 * Exercises ids.net.Socket in HTTP mode against the server at Local.port(), and its relay between
 * plain loopback sockets. The first test sends the connection request as an HTTP GET and then
 * posts two framed requests before reading anything. Both answers must come back in the order
 * sent, and a read with nothing queued must end in EOFException instead of blocking. Closing the
 * session also ends the tunnel. The last test shows that a web server without the tunnel is
 * refused.
 */
package ids.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stub.Local;

/** The HTTP tunnel under the driver: its session, answers queued in order, polling; the relay. */
public class TunnelTest {
  /**
   * newSocket must report HTTP, which shows the tunnel was actually set up.
   */
  static Socket tunnel(int port) throws IOException {
    Socket s = new Socket(256);
    s.setSocketType(Socket.HTTP);
    assertEquals(Socket.HTTP, s.newSocket("localhost", port, ""));
    return s;
  }

  /** A framed request on session id 0 (the connection) with one octet-string argument. */
  static void request(Socket s, int cmd, String arg) throws IOException {
    // The header and the one-byte argument length go out in one send, followed by the text. The
    // length is a single byte, so this helper frames only arguments under 256 characters.
    s.send(new byte[] {(byte)0xA5, 0x04, 0, (byte)cmd, (byte)0xA1, (byte)arg.length()});
    s.send(arg);
    s.flushOutput();
  }

  @Test
  public void answersQueueInOrderAndAPollEndsWhenNothingWaits() throws Exception {
    Socket s = tunnel(Local.port());
    try {
      // Before anything is sent, a read ends in EOFException, so a poll with nothing queued
      // returns instead of waiting.
      s.read();
      fail("read before any answer");
    } catch (EOFException e) {}
    s.send("GET /conn?dsn=IDSExamples HTTP/1.0\r\n\r\n");
    s.flushOutput();
    assertEquals("HTTP/1.0 200 OK", s.readLn());
    // Skips the remaining HTTP header lines up to the empty line.
    while (s.readLn().length() > 0) {}
    s.read(); s.read();                     // server type, isolation
    assertEquals(0xA1, s.read());
    // The catalog comes as a length byte followed by that many bytes.
    s.readBytes(s.read());                  // catalog
    s.read();                               // connection id

    request(s, 0xA2, "first");
    request(s, 0xA2, "second");
    // Every answer to these requests starts with the same five bytes, then a length byte and the
    // echoed text.
    byte[] head = {(byte)0xA6, (byte)0x81, (byte)200, (byte)0xA8, (byte)0xA1};
    assertArrayEquals(head, s.readBytes(5));
    assertEquals("first", new String(s.readBytes(s.read()), StandardCharsets.ISO_8859_1));
    assertArrayEquals(head, s.readBytes(5));
    assertEquals("second", new String(s.readBytes(s.read()), StandardCharsets.ISO_8859_1));
    // With both answers consumed, the next poll ends in EOF.
    try {
      s.read();
      fail("read past the answers");
    } catch (EOFException e) {}

    s.send(new byte[] {(byte)0xA5, 0x04, 0, (byte)0x80});   // close: the session ends, and its tunnel
    s.flushOutput();
    // The close gets its own four-byte reply, with no trailing argument.
    assertArrayEquals(new byte[] {(byte)0xA6, (byte)0x81, (byte)200, (byte)0xA8}, s.readBytes(4));
    // After the close, a further request gets no answer at all: the read ends in EOF.
    request(s, 0xA2, "gone");
    try {
      s.read();
      fail("the tunnel outlived its session");
    } catch (EOFException e) {}
  }

  @Test
  public void relayForwardsWhatThePeerHadNotReadFirst() throws Exception {
    // One listening socket serves two connected pairs: a with aEnd, and b with bEnd.
    ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    InetAddress loop = server.getInetAddress();
    try (server; java.net.Socket a = new java.net.Socket(loop, server.getLocalPort());
         java.net.Socket aEnd = server.accept();
         java.net.Socket b = new java.net.Socket(loop, server.getLocalPort());
         java.net.Socket bEnd = server.accept()) {
      Socket sa = new Socket(64), sb = new Socket(64);
      sa.setSocket(a);
      sb.setSocket(b);
      // Reading 'x' through sb leaves "hello" buffered inside sb before the relay starts. The
      // relay must forward that buffered part and then " world", eleven bytes in all, to a.
      bEnd.getOutputStream().write("xhello".getBytes(StandardCharsets.ISO_8859_1));
      assertEquals('x', sb.read());
      sa.setRelay(sb);
      Thread relay = new Thread(() -> { try { sb.relay(); } catch (IOException e) {} });
      relay.setDaemon(true);
      relay.start();
      bEnd.getOutputStream().write(" world".getBytes(StandardCharsets.ISO_8859_1));
      // The five-second timeout makes a stalled relay fail the test instead of hanging it.
      aEnd.setSoTimeout(5000);
      byte[] forwarded = aEnd.getInputStream().readNBytes(11);
      assertEquals("hello world", new String(forwarded, StandardCharsets.ISO_8859_1));
    }
  }

  @Test
  public void aWebServerWithoutTheTunnelIsRefused() throws Exception {
    ServerSocket web = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    // Accepts one client, reads one request, and answers 200 with an empty body;
    // try-with-resources closes both sockets.
    Thread t = new Thread(() -> {
      try (web; java.net.Socket c = web.accept()) {
        c.getInputStream().read(new byte[1024]);
        c.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
      } catch (IOException e) {}
    });
    t.setDaemon(true);
    t.start();
    try {
      // A plain 200 reply without the tunnel's session data makes setup throw an IOException that
      // names the host and port.
      tunnel(web.getLocalPort());
      fail("tunnel without a session id");
    } catch (IOException e) {
      assertEquals("No HTTP tunneling at localhost:" + web.getLocalPort(), e.getMessage());
    }
  }
}
