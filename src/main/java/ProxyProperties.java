/*
 * Gathers proxy host and port settings for an applet. setBrowserProxyProperties first copies the
 * browser's proxy configuration into the JVM system properties, reading the Windows registry under
 * a Microsoft VM or the user's preferences file under a Netscape VM. The constructor then copies
 * the eight proxy system properties into this Properties object, where AppTest reads the socks and
 * https entries to prefill its proxy host field. Each step requests a browser privilege first and
 * stops quietly on any Throwable, keeping whatever was set so far.
 */
import com.ms.lang.RegKey;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import netscape.security.PrivilegeManager;

public class ProxyProperties extends Properties {
    /**
     * System property names used both as the keys written from browser settings and as the keys of
     * this object, so readers look them up by the same name.
     */
    public static String socksProxyHost = "socksProxyHost",
                         socksProxyPort = "socksProxyPort",
                         http_proxyHost = "http.proxyHost",
                         http_proxyPort = "http.proxyPort",
                         https_proxyHost = "https.proxyHost",
                         https_proxyPort = "https.proxyPort",
                         ftpProxyHost    = "ftpProxyHost",
                         ftpProxyPort    = "ftpProxyPort";

    public ProxyProperties () {
        setBrowserProxyProperties();

        // If the privilege request throws, the catch returns before any key is copied; a later
        // failure keeps the keys copied so far. Only properties that exist are put, so absent ones
        // stay absent rather than empty.
        try {
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");

            String v = System.getProperty(socksProxyHost);
            if (v != null) put (socksProxyHost, v);

            v = System.getProperty(socksProxyPort);
            if (v != null) put (socksProxyPort, v);


            v = System.getProperty(http_proxyHost);
            if (v != null) put (http_proxyHost, v);

            v = System.getProperty(http_proxyPort);
            if (v != null) put (http_proxyPort, v);


            v = System.getProperty(https_proxyHost);
            if (v != null) put (https_proxyHost, v);

            v = System.getProperty(https_proxyPort);
            if (v != null) put (https_proxyPort, v);


            v = System.getProperty(ftpProxyHost);
            if (v != null) put (ftpProxyHost, v);

            v = System.getProperty(ftpProxyPort);
            if (v != null) put (ftpProxyPort, v);
        }
        catch (Throwable e) { return; }
    }

    public static void setBrowserProxyProperties () {
        String v = System.getProperty("java.vendor");

        // The vendor string picks the source: Netscape reads the preferences file, Microsoft the
        // registry, and any other VM changes nothing.
        if (v.startsWith("Netscape")) {
            setNavigatorProxyProperties();
            return;
        }

        if (!v.startsWith("Microsoft")) return;

        try { PolicyEngine.assertPermission(PermissionID.REGISTRY); }
        catch (Throwable z) { }

        try {
        Properties p = System.getProperties();
        RegKey rk = new RegKey(RegKey.getRootKey(3),
                "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings",
                1);
        byte enable[];

        enable = rk.getBinaryValue("ProxyEnable");
        // The proxy counts as off unless the flag has at least four bytes with byte 0 or byte 3
        // non-zero; returning here leaves the system properties untouched.
        if (enable == null || enable.length < 4 || (enable[0] | enable[3]) == 0) return;

        // ProxyServer holds ';'-separated entries of the form [protocol=]host:port
        String proxyList = rk.getStringValue("ProxyServer"),
               s, host, port;
        int i, j, k, colon, semi;

        j = proxyList.length();
        // For http=h1:80;socks=h2:1080 the first pass finds '=' at 4 before ';' at 10, so s is
        // http, host h1 and port 80; the next pass starts at 11, finds no later ';', so s is
        // socks, host h2, port 1080, and semi becomes the length 24, which ends the loop.
        for (i = 0; i < j; i = semi + 1) {
            // An '=' past the entry's ';' belongs to a later entry, so this one has no prefix.
            k = proxyList.indexOf('=', i);

            // When no '=' remains, semi is not assigned here; it is recomputed below.
            if (k < 0 || (semi = proxyList.indexOf(';', i)) >= 0 && semi < k)
                s = null;
            else
            {
                s = proxyList.substring (i, k);
                i = k + 1;
            }

            colon = proxyList.indexOf(':', i);

            // A missing ':' or ';' means the text runs to the end of the entry or list, which gives
            // an empty port.
            if (colon < 0) colon = j;

            // Searched again from i, which has moved past any prefix.
            semi = proxyList.indexOf(';', i);

            if (semi < 0) semi = j;
            if (colon > semi) colon = semi;

            host = proxyList.substring(i,colon);

            // Skips the ':' only when one lies inside the entry; for an entry h4 with no ':',
            // colon equals semi, so host is h4 and port is empty.
            if (colon < semi) colon++;

            port = proxyList.substring(colon,semi);

            // An entry with no prefix sets the http, https and ftp keys but never the socks ones;
            // a prefixed entry sets only its own protocol, and any other prefix sets nothing.
            if (s != null && s.equals("socks")) {
                p.put (socksProxyHost, host);
                p.put (socksProxyPort, port);
            }

            if (s == null || s.equals("http")) {
                p.put (http_proxyHost, host);
                p.put (http_proxyPort, port);
            }

            if (s == null || s.equals("https")) {
                p.put (https_proxyHost, host);
                p.put (https_proxyPort, port);
            }

            if (s == null || s.equals("ftp")) {
                p.put (ftpProxyHost, host);
                p.put (ftpProxyPort, port);
            }
        }
        System.setProperties(p);
        }
        catch (Throwable e) { return; }
    }

    public static void setNavigatorProxyProperties () {
        try {
          PrivilegeManager.enablePrivilege("Debugger");

          // network.proxy.type is stored below on every pass that reads the file, so once present
          // it marks the file as read and later calls return at once.
          if (System.getProperty("network.proxy.type") != null) return;

          String userHome = System.getProperty("user.home");

          // Adds a trailing separator so the file names can be appended directly.
          if (userHome.charAt(userHome.length()-1) != File.separatorChar)
              userHome += File.separator;

          File prefsFile = new File (userHome+"prefs.js");
          // Falls back to preferences.js when prefs.js is missing; if neither exists, opening the
          // reader throws and the catch returns with nothing set.
          if (!prefsFile.exists())
              prefsFile = new File (userHome + "preferences.js");

          BufferedReader b = 
            new BufferedReader(new FileReader(prefsFile));

          Properties p = new Properties();

          String raw; int i,j;

          try {
            while ((raw = b.readLine()) != null) {
               // Takes lines containing user_pref, the key between the first two quotes and the
               // value between the first comma after the key and the last ')';
               // user_pref("network.proxy.http_port", 8080); gives key network.proxy.http_port and
               // value 8080.
               if (raw.indexOf("user_pref") >= 0 &&
                   (i = raw.indexOf('"')+1) >= 1 &&
                   (j = raw.indexOf('"',i)) >= 0) {
                  String key = raw.substring(i,j);

                  if ((i = raw.indexOf(',',j)+1) >= 1 &&
                     (j = raw.lastIndexOf(')')) >= i) {

                     String value = raw.substring(i,j).trim();

                     // Strips surrounding quotes only from values of two or more characters, so
                     // "px" becomes px while a lone quote stays as it is.
                     if ((j = value.length()-1) > 0 &&
                         value.charAt(0) == '"' && value.charAt(j) == '"')
                     {
                        value = value.substring (1,j);
                     }
                     p.put (key,value);
                  }
               }
            }
          } finally { b.close(); }

          Properties syProp = System.getProperties();

          String proxyType = p.getProperty("network.proxy.type");
          String v;
          // A file without network.proxy.type counts as type 0; the type is stored either way, but
          // host and port keys are copied only for type 1.
          if (proxyType == null) proxyType = "0";
          syProp.put("network.proxy.type", proxyType);

          if (!proxyType.equals("1")) {
             System.setProperties(syProp);
             return;
          }

          v = p.getProperty("network.hosts.socks_server");
          if (v != null) syProp.put (socksProxyHost, v);

          v = p.getProperty("network.hosts.socks_serverport");
          if (v != null) syProp.put (socksProxyPort, v);



          v = p.getProperty("network.proxy.http");
          if (v != null) syProp.put (http_proxyHost, v);

          v = p.getProperty("network.proxy.http_port");
          if (v != null) syProp.put (http_proxyPort, v);



          v = p.getProperty("network.proxy.ssl");
          if (v != null) syProp.put (https_proxyHost, v);

          v = p.getProperty("network.proxy.ssl_port");
          if (v != null) syProp.put (https_proxyPort, v);



          v = p.getProperty("network.proxy.ftp");
          if (v != null) syProp.put (ftpProxyHost, v);

          v = p.getProperty("network.proxy.ftp_port");
          if (v != null) syProp.put (ftpProxyPort, v);

          System.setProperties(syProp);
        }
        catch (Throwable e) { return; }
    }
}
