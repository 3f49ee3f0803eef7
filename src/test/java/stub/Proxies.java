/*
 * Starts local SOCKS and HTTP CONNECT proxies for tests, each with and without user-name
 * authentication, and publishes their ports in static fields. start creates the system user if it
 * is absent and writes one configuration file per proxy under target/proxies. It then launches
 * each process and waits until its port accepts connections, and a shutdown hook stops them all.
 * The running list both tracks the processes and makes any later call to start return at once.
 */
package stub;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Debian's dante-server (SOCKS v4 and v5) and tinyproxy (HTTP CONNECT) on loopback, each with a
 * small configuration in target/proxies; the user name method checks the system user USER.
 */
public class Proxies {
  public static final String USER = "idsproxy", PASSWORD = "secret";
  /**
   * Set by start; each stays 0 until start has run.
   */
  public static int socks, socksWithUser, connect, connectWithUser;
  private static final List<Process> running = new ArrayList<>();

  public static synchronized void start() throws Exception {
    if (!running.isEmpty()) return;
    // id succeeds when the user exists, so useradd and chpasswd run only when it is missing; a
    // non-zero exit makes run throw.
    run("id " + USER + " >/dev/null 2>&1 || { useradd -M -s /usr/sbin/nologin " + USER
        + " && echo " + USER + ":" + PASSWORD + " | chpasswd; }");
    Path dir = Files.createDirectories(Path.of("target/proxies"));
    // socksmethod none admits any client, while username checks the system user's name and
    // password.
    socks = dante(dir, "socks", "none");
    socksWithUser = dante(dir, "socks-user", "username");
    connect = tinyproxy(dir, "connect", "");
    // The BasicAuth line is the only difference between the two tinyproxy configurations.
    connectWithUser = tinyproxy(dir, "connect-user", "BasicAuth " + USER + " " + PASSWORD + "\n");
    Runtime.getRuntime().addShutdownHook(new Thread(Proxies::stop));
  }

  static void stop() {
    for (Process p : running) {
      // Descendants are destroyed first, since destroying the launched process alone does not
      // reach the processes it started.
      p.descendants().forEach(ProcessHandle::destroy);
      p.destroy();
    }
  }

  static int dante(Path dir, String name, String method) throws Exception {
    int port = freePort();
    Path conf = Files.writeString(dir.resolve(name + ".conf"),
      "logoutput: stderr\ninternal: 127.0.0.1 port = " + port + "\nexternal: 127.0.0.1\n"
      + "clientmethod: none\nsocksmethod: " + method + "\n"
      + "user.privileged: root\nuser.unprivileged: nobody\n"
      + "client pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n"
      + "socks pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n");
    return launch(dir, name, port, "danted", "-f", conf.toString(), "-N", "1");
  }

  static int tinyproxy(Path dir, String name, String auth) throws Exception {
    int port = freePort();
    Path conf = Files.writeString(dir.resolve(name + ".conf"),
      "Port " + port + "\nListen 127.0.0.1\nTimeout 60\nAllow 127.0.0.1\n"
      + "User nobody\nGroup nogroup\n" + auth);
    return launch(dir, name, port, "tinyproxy", "-d", "-c", conf.toString());
  }

  static int launch(Path dir, String name, int port, String... command) throws Exception {
    File log = dir.resolve(name + ".log").toFile();
    running.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start());
    // Polls up to 100 times, 50 ms apart (about five seconds), and returns as soon as a connection
    // succeeds; otherwise the proxy's log goes into the exception.
    for (int i = 0; i < 100; i++) {
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) { return port; }
      catch (IOException e) { Thread.sleep(50); }
    }
    throw new IOException(name + " did not start: " + Files.readString(log.toPath()));
  }

  static int freePort() throws IOException {
    // Port 0 lets the system pick a free loopback port, which is released when the socket closes
    // so the proxy can bind it.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    }
  }

  static void run(String script) throws Exception {
    // sh -c runs the script with the test's own input and output.
    if (new ProcessBuilder("sh", "-c", script).inheritIO().start().waitFor() != 0)
      throw new IOException("failed: " + script);
  }
}
