// The applet's example host: what a browser does for AppTest and no more. A Frame holds the
// applet, its AppletStub gives the stand-in server's http://localhost:<port>/ as the code base,
// then init() and start(); closing the window stops the applet.
package stub;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class AppletHost implements AppletStub {
  private final URL base;

  public AppletHost(int port) throws MalformedURLException {
    base = new URL("http://localhost:" + port + "/");
  }

  public static void main(String[] args) throws Exception {
    // loaded by name, as the page's <applet code=AppTest> makes a browser do
    show((Applet)Class.forName("AppTest").getDeclaredConstructor().newInstance(),
         Integer.parseInt(args[0]));
  }

  /** Opens the applet in a window, as a browser would. */
  public static Frame show(Applet applet, int port) throws MalformedURLException {
    Frame frame = new Frame("AppTest");
    applet.setStub(new AppletHost(port));
    frame.add(applet);
    frame.setSize(640, 480);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        frame.dispose();
      }
    });
    applet.init();
    frame.setVisible(true);
    applet.start();
    return frame;
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  /**
   * getParameter and getAppletContext always give null here, where a browser gives the page's
   * parameters and its context.
   */
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) {}
}
