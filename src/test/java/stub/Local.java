package stub;

import java.nio.file.Path;

/** The stand-in server, started once for all tests on a free loopback port, and the driver. */
public class Local {
  public static Server server;

  /**
   * synchronized so only one server starts; port 0 takes a free port, and the daemon thread lets
   * the JVM exit.
   */
  public static synchronized int port() throws Exception {
    if (server == null) {
      Class.forName("ids.sql.IDSDriver");
      server = new Server(0, Path.of("stubs/data"));
      server.listenPipe(Path.of("\\\\.\\pipe\\jdbc_ids"));
      Thread t = new Thread(server);
      t.setDaemon(true);
      t.start();
    }
    return server.getPort();
  }

  /** jdbc:ids://localhost:port/conn?dsn=IDSExamples followed by options. */
  public static String url(String options) throws Exception {
    return "jdbc:ids://localhost:" + port() + "/conn?dsn=IDSExamples" + options;
  }
}
