/*
 * Drives the applet inside a frame from AppletHost against the server at Local.port(). It reads
 * and presses the applet's private AWT widgets through reflection. run takes the run button and
 * hands its action event straight to actionPerformed, and waitFor polls the status field. The test
 * waits for Ready and a filled host, checks the printed output of one run, then points the host at
 * port 1 and expects an SQLException in the status.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import org.junit.Test;

import stub.AppletHost;
import stub.Local;

/** The applet in its example host under Xvfb, run against the stand-in server. */
public class AppTestTest {
  /**
   * Looks the field up on AppTest itself, so only fields declared in that class are found; a wrong
   * name throws NoSuchFieldException.
   */
  static Object field(AppTest applet, String name) throws Exception {
    Field f = AppTest.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(applet);
  }

  /**
   * Polls at most 100 times, 50 ms apart, so about five seconds. It then returns whatever the text
   * is, so a failing assertEquals shows the last status instead of hanging.
   */
  static String waitFor(TextField status, String prefix) throws InterruptedException {
    for (int i = 0; i < 100 && !status.getText().startsWith(prefix); i++) Thread.sleep(50);
    return status.getText();
  }

  static void run(AppTest applet) throws Exception {
    Button run = (Button)field(applet, "runButton");
    // Calls actionPerformed on the test thread instead of clicking, so the status checked right
    // after a run is already final.
    applet.actionPerformed(new ActionEvent(run, ActionEvent.ACTION_PERFORMED, run.getLabel()));
  }

  @Test
  public void runPrintsTheFourQueries() throws Exception {
    AppTest applet = new AppTest();
    Frame frame = AppletHost.show(applet, Local.port());
    try {
      TextField status = (TextField)field(applet, "status");
      TextField host = (TextField)field(applet, "host");
      assertEquals("Ready", waitFor(status, "Ready"));
      // Waits with the same five-second bound, because the host field is read right after.
      for (int i = 0; i < 100 && host.getText().isEmpty(); i++) Thread.sleep(50);
      assertEquals("localhost:" + Local.port(), host.getText());

      run(applet);
      assertEquals("Done.", status.getText());
      String text = ((TextArea)field(applet, "textWin")).getText();
      // The expected text fixes the layout: every cell is followed by one space, and each header
      // is underlined with dashes as wide as its name.
      assertTrue(text, text.contains("<sql name=departments>\nDEPT_ID NAME \n------- ---- \n"
                                     + "100 Mathematics \n200 Physics \n300 Computer Science \n"));
      assertTrue(text, text.contains("select * from courses\n"));
      // A failing statement does not end the run: its exception is printed and the next query
      // still runs, as the endsWith check shows.
      assertTrue(text, text.contains("6 300 Networks <null> \n\ndrop table course\n"
                                     + "java.sql.SQLException: [42S02]Table \"COURSE\" not found"));
      assertTrue(text, text.endsWith("<sql name=my_courses>\nCOURSE_ID DEPT_ID TITLE CREDITS \n"
                                     + "--------- ------- ----- ------- \n4 300 Programming in Java 3 \n"
                                     + "5 300 Databases 3 \n6 300 Networks <null> \n"));

      // With the host set to port 1 the next run cannot connect, so the status shows the exception
      // instead of Done.
      host.setText("localhost:1");
      run(applet);
      assertTrue(status.getText(), status.getText().startsWith("java.sql.SQLException"));
    } finally {
      // Disposes the frame even when an assertion fails, so no window outlives the test.
      frame.dispose();
    }
  }
}
