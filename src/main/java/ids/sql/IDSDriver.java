package ids.sql;

import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class IDSDriver implements Driver 
{
    protected static IDSDriver self;
    protected static String version;
    protected static String encoder;
    protected static int jdk;
   
    static {

	// Any failure during registration is swallowed, so the rest of the static setup still runs.
	try { 
	    
	    DriverManager.registerDriver (self = new IDSDriver());

	} catch (Throwable ex) {}

	version = "4.0";

	String jvrs = System.getProperty ("java.version");

	// Maps the java.version prefix to a level: "1.0" gives 0, "1.1" gives 1, anything else 2, so
	// "17.0.2" gives 2.
	jdk = jvrs.startsWith("1.0") ? 0 : jvrs.startsWith("1.1") ? 1 : 2;

	if (jdk > 0) {

	    String enc = new OutputStreamWriter (System.out).getEncoding();
	    
	    // The encoder stays null when the default encoding name ends in 8859_1 or is ASCII.
	    if (!enc.endsWith ("8859_1") && !enc.equals ("ASCII")) 
	    	encoder = enc;
	}
    }
    
    public static void setCharacterEncoder (String encoding)
    {
	// On level 0 the call is ignored and the encoder keeps its value.
	if (jdk > 0) encoder = encoding;
    }
    
    public static String getCharacterEncoder()
    {
	return encoder;
    }

    public Connection connect(String url, Properties info)
	throws SQLException
    {
	// Returning null for any other scheme lets DriverManager try its other registered drivers.
	if (!url.startsWith ("jdbc:ids://")) return null;

	return new IDSConnection (url, info);
    }

    public boolean acceptsURL(String url)
	throws SQLException
    {
	return url.startsWith ("jdbc:ids://");
    }


    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	throws SQLException
    {
	// high bits flag each missing property, low byte counts them
	int c = 0;

	if (url.indexOf ("dsn=") == -1 && info.getProperty ("dsn") == null) {

	    c += 0x100 + 0x001;
	}

	if (url.indexOf ("uid=") == -1 && info.getProperty ("user") == null) {

	    c += 0x200 + 0x001;
	}

	if (url.indexOf ("pwd=") == -1 && info.getProperty ("password") == null) {

	    c += 0x400 + 0x001;
	}

	// With dsn and password missing, c = 0x101 + 0x401 = 0x502, so the array length is 2 and the
	// 0x100 and 0x400 flags fill it in dsn, user, password order.
	DriverPropertyInfo ans[] = new DriverPropertyInfo [0x00ff & c];
	int i = -1;

	if ((c&0x100)!=0) {

	    ans[++i] = new DriverPropertyInfo ("dsn", null);
	    ans[  i].description = "Data Source Name or Database Name";
	    // Only dsn is marked required.
	    ans[  i].required = true;
	}

	if ((c&0x200)!=0) {

	    ans[++i] = new DriverPropertyInfo ("user", null);
	    ans[  i].description = "User ID";
	}

	if ((c&0x400)!=0) {

	    ans[++i] = new DriverPropertyInfo ("password", null);
	    ans[  i].description = "Password";
	}

	return ans;
    }

    public int getMajorVersion() { return 4; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return true; }

    // JDBC 2 to 4.2 additions: not supported by this driver.
    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
