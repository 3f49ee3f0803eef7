/*
 * Applet that connects through the IDS JDBC driver to the address typed in the host field, runs a
 * fixed list of SQL statements and prints each result as a text table in the central text area,
 * with progress and errors shown in the bottom status field. init builds the panels and loads
 * proxy defaults from ProxyProperties. start launches a thread that calls run once, and the Run
 * button calls run again directly. When the proxy box is ticked, run passes the proxy fields as
 * connection properties, and itemStateChanged with setProxyHostBox fills the proxy host field from
 * pxProp for the chosen proxy type.
 */
import ids.sql.IDSDriver;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import netscape.security.PrivilegeManager;

public class AppTest extends Applet implements Runnable, ActionListener, ItemListener
{
   /**
    * run joins these around the host text, so entering a host gives urlPrefix + host + conn_etc as
    * the connection URL.
    */
   static String urlPrefix = "jdbc:ids://";
   static String conn_etc="/conn?dsn=IDSExamples";
   /**
    * run sends the first three entries through one Statement with executeQuery; the fourth is
    * prepared and given a short 300 as its only parameter.
    */
   static String query[] = {"<sql name=departments>","select * from courses","drop table course","<sql name=my_courses>"};

   private TextArea textWin;
   private Thread theThread;
   private TextField status = new TextField("Please wait...");
   private TextField host = new TextField();
   private Label prompt = new Label("Enter IDS Server address: ");
   private Button runButton = new Button(" Run ");
   /**
    * Lets run fill an empty host field from the code base only once; after that an empty field
    * just reports Ready.
    */
   private boolean firstRun = true;
   private Checkbox proxy = new Checkbox("Use proxy server:");
   private TextField pxHost = new TextField();
   private Label lb_uid = new Label(" Proxy username:");
   private TextField px_uid = new TextField();
   private Label lb_pwd = new Label(" Proxy password:");
   private TextField px_pwd = new TextField();
   private Choice pxType = new Choice();
   /**
    * Proxy defaults loaded in init; setProxyHostBox reads the host and port for the chosen proxy
    * type from it.
    */
   private Properties pxProp;

   public void init () {
      super.init();
      // Builds the interface only once, so a repeated init call leaves the existing components and
      // listeners in place.
      if (textWin == null) {
         textWin = new TextArea ();
         Font font = new Font("Courier", Font.PLAIN, 12);
         textWin.setFont(font);

         pxType.addItem("SOCKS v4 Server");
         pxType.addItem("SOCKS v5 Server");
         pxType.addItem("SSL Tunnelling");
         // Index 2 starts selected, so setProxyHostBox uses the https keys and run sends
         // proxy_type 4 unless the user changes it.
         pxType.select(2);
         // Traced through newPanel: the outer call has a centre and a south part and so uses a
         // BorderLayout; the centre is a two-row grid of the prompt/host/Run row and the
         // proxy/host/type row, each a BorderLayout with the label West, the field Center and the
         // button or choice East; the south part is a one-row grid of the username and password
         // pairs.
         Panel pxGroup =
            newPanel (null,null,
               newPanel(null, newPanel(prompt, null, host,  null, runButton), null,
                        newPanel(proxy , null, pxHost, null, pxType)  , null),
               newPanel(newPanel(lb_uid, null, px_uid, null, null), null,
                        null, null,
                        newPanel(lb_pwd, null, px_pwd, null, null)),
               null);
         // The proxy fields start disabled and follow the checkbox in itemStateChanged.
         pxHost.setEnabled(false);
         pxType.setEnabled(false);
         lb_uid.setEnabled(false);
         px_uid.setEnabled(false);
         lb_pwd.setEnabled(false);
         px_pwd.setEnabled(false);

         setLayout (new BorderLayout());
         add ("North", pxGroup);
         add ("Center", textWin);
         add ("South", status);

         try { 
            pxProp= new ProxyProperties();
            try { PrivilegeManager.enablePrivilege("UniversalPropertyRead"); }
            catch (Throwable z) { }
            // Probe property access; a failure disables the proxy option
            System.getProperty("java.home");
         } catch (SecurityException e) { proxy.setEnabled(false); }
         catch (Throwable e) { proxy.setEnabled(false); }

         runButton.addActionListener(this);
         proxy.addItemListener(this);
         pxType.addItemListener(this);
      }
   }

   public void start () {
      textWin.setText ("");
      // A thread is created only when none exists; stop clears the field so the next start creates
      // a new one.
      if (theThread == null) {
         theThread = new Thread (this);
         theThread.start ();
      }
   }

   public void stop () {
      if ((theThread != null) && (theThread.isAlive())) 
         theThread.stop ();
      theThread = null;
   }

   public void run() {
      String url = urlPrefix;
      Connection con = null;

      try {
         String t = host.getText();

         // With an empty host nothing connects: the first time, the field is filled with the code
         // base host and port so the user can press Run, and later calls only set Ready.
         if (t.length() == 0) {
            status.setText ("Ready");
            if (firstRun) {
               host.setText(getHost());
               firstRun = false;
            }
            return;
         }

         url = urlPrefix + t + conn_etc;

         status.setText ("Initializing IDS JDBC Driver...");

         // Set up and validate a connection:
         Driver d = new IDSDriver();

         // Stays null without a proxy, so connect gets no properties.
         Properties prop = null;

         if (proxy.getState()) {
            prop = new Properties();
            prop.put ("proxy_host", pxHost.getText());

            int i = pxType.getSelectedIndex();
            // Maps the choice index to the driver's proxy_type value: 0 gives "1", 1 gives "2",
            // and 2 (SSL tunnelling) gives "4".
            prop.put ("proxy_type", 
                      (i < 1) ? "1" : (i < 2) ? "2" : "4");

            prop.put ("proxy_uid", px_uid.getText());
            prop.put ("proxy_pwd", px_pwd.getText());

            try { PrivilegeManager.enablePrivilege("UniversalConnect"); }
            catch (Throwable z) { }
         }

         status.setText ("Connecting to IDS Server...");

         con = d.connect(url, prop); 

         status.setText ("Creating SQL statement object...");
         Statement stmt = con.createStatement();

         status.setText ("Executing SQL statements...");
         int i;
         // Each statement has its own catch, so a failing one prints its SQLException and the loop
         // goes on to the next.
         for (i = 0; i < 3; i++) {
            try {
               println();
               println(query[i]);
               ResultSet r = stmt.executeQuery(query[i]);
               printQuery(r);
            } catch (SQLException ex) { 
               println(ex.toString());
            }
         }
         stmt.close();

         println();
         println(query[3]);
         // The prepared statement runs outside the loop, so an SQLException here goes to the outer
         // handler and appears in the status field instead of the text area.
         PreparedStatement p = con.prepareStatement(query[3]);
         p.setShort(1,(short)300);
         printQuery(p.executeQuery());
         p.close();

         con.close();

         status.setText ("Done.");
      }
      catch (Throwable e) {
         status.setText (e.toString());
         // A failed step leaves the connection open; closing it also ends its statements.
         try { if (con != null) con.close(); } catch (Throwable z) { }
      }
   }

   private void setProxyHostBox () {
      // Proxy properties
      String phost, phost_port;

      // Index 2 is SSL tunnelling and uses the https keys; both SOCKS entries use the socks keys.
      if (pxType.getSelectedIndex() == 2) {
        phost="https.proxyHost"; phost_port="https.proxyPort";
      }
      else {
        phost="socksProxyHost";  phost_port="socksProxyPort";
      }
      phost = pxProp.getProperty(phost);
      phost_port = pxProp.getProperty(phost_port);

      // Joined as host:port only when both are known; a host without a port is shown alone.
      if (phost != null && phost_port != null)
         phost += ":" + phost_port;

      pxHost.setText(phost);
   }

   public void actionPerformed (ActionEvent evt) {
      if (evt.getSource() == runButton) {
         textWin.setText ("");
         // Runs the whole sequence synchronously in the event handler, not on theThread.
         run();
      }
   }

   public void itemStateChanged (ItemEvent evt) {
      if (evt.getSource() == proxy) {
         boolean s = proxy.getState();

         pxHost.setEnabled(s);
         pxType.setEnabled(s);

         lb_uid.setEnabled(s);
         px_uid.setEnabled(s);
         lb_pwd.setEnabled(s);
         px_pwd.setEnabled(s);

         // Unticking leaves the host text as it is; ticking refills it from pxProp and replaces
         // any typed value.
         if (s) {
            setProxyHostBox();
         }
      } else if (evt.getSource() == pxType) {
         setProxyHostBox();
      }
   }

   private static String line="------------------------------";
   /**
    * Prints the column names, a dash ruler under each, then every row with values trimmed and SQL
    * NULL shown as <null>, each cell followed by one space; JDBC column indexes start at 1.
    */
   void printQuery(ResultSet r)  throws SQLException
   {
      // Get result set meta data
      ResultSetMetaData rsmd = r.getMetaData();  int i;
      int numColumns = rsmd.getColumnCount();

      // Display column headings
      for (i=1; i<=numColumns; i++) {
         String columnName = rsmd.getColumnName(i);
         print (columnName + " ");
      }
      println();
      // Display column heading ruler
      for (i=1; i<=numColumns; i++) {
         String columnName = rsmd.getColumnName(i);
         // The ruler matches the name length up to the 30 dashes in line: a column named CODE gets
         // ----, and a 40-character name gets 30.
         print (line.substring (0,Math.min(columnName.length(), line.length())) + " ");
      }
      println();

      // Display data, fetching until end of the result set
      String v;

      while (r.next()) {
         // Loop through each column, getting the
         // column data and displaying
         for (i=1; i<=numColumns; i++) {
            v = r.getString(i);
            if (v == null) v="<null>";
            print (v.trim() + " ");
         }
         println();
      }
   }

   // Builds an AWT Panel using a GridLayout or a BorderLayout
   public static Panel newPanel (Component col1,
                                 Component col2,
                                 Component c,
                                 Component col3,
                                 Component col4) 
   {
      // With no centre component the panel is a grid: only col1 and col4 give one row of two, only
      // col2 and col3 give two rows of one, and otherwise a 2x2 grid takes col1, col2, col4, col3
      // in reading order, since GridLayout places components by add order. With a centre, the
      // others go West, North, South and East around it, and nulls are skipped.
      Panel n = new Panel();

      if (c == null) {
         if (col2 == null && col3 == null) {
            n.setLayout(new GridLayout(1,2));
            n.add("1",col1); n.add("2",col4);
         } else if (col1 == null && col4 == null) {
            n.setLayout(new GridLayout(2,1));
            n.add("1",col2); n.add("2",col3);
         } else {
            n.setLayout(new GridLayout(2,2));
            n.add("1",col1); n.add("2",col2);
            n.add("3",col4); n.add("4",col3);
         }
      } else {
         n.setLayout (new BorderLayout());

         if (col2 != null) n.add("North", col2);
         if (col3 != null) n.add("South", col3);
         if (c != null)    n.add("Center", c);
         if (col4 != null) n.add("East", col4);
         if (col1 != null) n.add("West", col1);
      }

      return n;
   }

   /**
    * A code base URL with no explicit port gives getPort() -1, which becomes 80, so host h without
    * a port yields h:80.
    */
   String getHost() {
      URL codeBase; int port;

      codeBase = getCodeBase();
      port = codeBase.getPort();

      return 
         codeBase.getHost() + ':' + (port > 0 ? port : 80);
   }

   /**
    * All output goes to textWin; start and the Run handler clear it before each run.
    */
   public void print (String s) {
      textWin.append(s);
   }

   public void println (String s) {
      textWin.append (s + '\n');
   }

   public void println () {
      textWin.append ("\n");
   }
}
