package ids.sql;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Implements DatabaseMetaData over an IDSConnection; fixed capabilities are fetched once at
 * construction and answered from cached arrays, while catalog queries go to the server on each
 * call.
 */
public class IDSDBMetaData implements DatabaseMetaData
{
    /**
     * Shared with every other user of the connection; all wire exchanges here synchronize on it or
     * on a statement lock so request and reply are not interleaved.
     */
    protected IDSConnection conn;

    /**
     * Bit flags for the boolean capability answers, read as 4-byte words; each supports method
     * tests one bit of one word.
     */
    protected int supp[];
    /**
     * Numeric limits and the isolation-level mask, indexed by fixed positions in the server reply.
     */
    protected int limt[];
    /**
     * Fixed strings such as separators, terms, product name and user name, indexed by fixed
     * positions.
     */
    protected String misc[];

    /**
     * Selector codes for catalog and info requests; each is OR-ed with META (0x60) to form the
     * request code, so cats becomes 0x60 and timf becomes 0x75.
     */
    final private static int cats =  0;
    final private static int schm =  1;
    final private static int tabt =  2;
    final private static int type =  3;
    final private static int brid =  4;
    final private static int colp =  5;
    final private static int cols =  6;
    final private static int xref =  7;
    final private static int xprt =  8;
    final private static int impt =  9;
    final private static int indx = 10;
    final private static int pkey = 11;
    final private static int pcol = 12;
    final private static int proc = 13;
    final private static int tabp = 14;
    final private static int tabs = 15;
    final private static int vcol = 16;
    final private static int numf = 17;
    final private static int keyw = 18;
    final private static int strf = 19;
    final private static int sysf = 20;
    final private static int timf = 21;

    /**
     * Selectors for the three cached blocks and the conversion probe; they follow the query
     * selectors without overlap, so META | _supp is 0x76.
     */
    final private static int  _supp = 0x16;
    final private static int  _limt = 0x17;
    final private static int  _misc = 0x18;
    final private static int  _conv = 0x19;
    final private static int  udts  = 0x1a;

    /**
     * Reads all three cached blocks in one locked section, so any later getter can index them
     * without another round trip.
     */
    protected IDSDBMetaData (IDSConnection c)
        throws SQLException
    {
	conn = c;

	try {

	    // Holding the connection lock across the three exchanges keeps another thread's request
	    // from landing between a request and the reading of its reply.
	    synchronized (conn)
	    {
		// Each block is a count followed by that many entries; the count sets the array length, so
		// a short reply leaves later fixed indexes out of range.
		conn.request (IDSSocket.META | _supp);
		// verify(200) is checked before reading the count, so the payload is parsed only after the
		// expected status.
		conn.verify  (200);

		supp = new int [conn.readInt()];
		for (int i = 0; i < supp.length; i++)
		{
		     supp[i] = conn.read (4);
		}

		conn.request (IDSSocket.META | _limt);
		conn.verify  (200);

		limt = new int [conn.readInt()];
		for (int i = 0; i < limt.length; i++)
		{
		     limt[i] = conn.read (4);
		}

		conn.request (IDSSocket.META | _misc);
		conn.verify  (200);

		// Strings are read with readBStr, unlike the 4-byte integer entries of the two blocks
		// before.
		misc = new String [conn.readInt()];
		for (int i = 0; i < misc.length; i++)
		{
		     misc[i] = conn.readBStr();
		}
	    }
	}
	catch (IOException ex) { conn.onException (ex); }
    }
    
    /**
     * Executes a metadata query returning a result set.
     */

    protected ResultSet metaQuery (int typ, String aps[])
	throws SQLException
    {
	// Each metadata query gets its own statement, so the result set does not share cursor state
	// with any statement the caller has open.
	IDSStatement s = new IDSStatement (conn, 0, 0);

	IDSResultSet r = null;

	int n = aps==null ? 0 : aps.length;

	try {

	    // Locking on the statement's lock rather than the connection follows the statement path
	    // used for ordinary queries.
	    synchronized (s.lock) {

		s.request (IDSSocket.META | typ);
		// The argument count goes first so the server knows how many strings follow; a null entry
		// inside the array is still counted and passed to sendString.
		s.sendInt (n);
	
		for (int i = 0; i < n; i++) 
		     s.sendString (aps[i]);

		s.verify (200);

		// The value read after the status is stored as the statement's update count before the
		// result set is built over it.
		s.updateCount = s.readInt();

		r = new IDSResultSet (s);
		// Marks the result set as coming from a metadata query.
		r.dbmq = true;
	    }
	}
	catch (IOException ex) { s.onException (ex); }

	return r;
    }

    /**
     * Gets a metadata value.
     */

    protected String metaInfoStr (int typ)
	throws SQLException
    {
	String ans = null;

	try {

	    synchronized (conn) {

		conn.request (IDSSocket.META | typ);
		conn.verify  (200);
	       
		ans = conn.readBStr();
	    }
	}
	catch (IOException ex) { conn.onException (ex); }

	return ans;
    }

    /**
     * Wire forms of boolean arguments passed to metadata queries.
     */
    protected static String ONE  = "1";
    protected static String ZERO = "0";


    /**
     * Can all the procedures returned by getProcedures be called by the
     * current user?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean allProceduresAreCallable()
	throws SQLException
    {
	// Every boolean capability in this class tests one bit of a supp word; any nonzero masked
	// value means true.
	if ((supp[0] & 0x1) == 0) return false; else return true;
    }
    
    /**
     * Can all the tables returned by getTable be SELECTed by the
     * current user?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean allTablesAreSelectable()
	throws SQLException
    {
	if ((supp[0] & 0x2) == 0) return false; else return true;
    }
    
    /**
     * What is the URL for this database?
     *
     * @return the url or null if it cannott be generated
     * @exception SQLException if a database access error occurs
     */

    public String getURL()
	throws SQLException
    {
	// Returned as the connection stored it, with no rebuilding.
	return conn.url;
    }
    
    /**
     * What is our user name as known to the database?
     *
     * @return our database user name
     * @exception SQLException if a database access error occurs
     */

    public String getUserName()
	throws SQLException
    {
	// The user name comes from the cached misc block, so it reflects the server's answer when this
	// object was built.
	return misc[0x9];
    }
    
    /**
     * Is the database in read-only mode?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean isReadOnly()
	throws SQLException
    {
	// The value comes from the block cached at construction; a change to read-only mode on the
	// server afterwards is not seen here.
	if ((supp[0] & 0x200) == 0) return false; else return true;
    }
    
    /**
     * Are NULL values sorted high?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean nullsAreSortedHigh()
	throws SQLException
    {
	if ((supp[0] & 0x2000) == 0) return false; else return true;
    }
    
    /**
     * Are NULL values sorted low?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean nullsAreSortedLow()
	throws SQLException
    {
	if ((supp[0] & 0x4000) == 0) return false; else return true;
    }
    
    /**
     * Are NULL values sorted at the start regardless of sort order?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean nullsAreSortedAtStart()
	throws SQLException
    {
	if ((supp[0] & 0x1000) == 0) return false; else return true;
    }

    /**
     * Are NULL values sorted at the end regardless of sort order?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean nullsAreSortedAtEnd()
	throws SQLException
    {
	if ((supp[0] & 0x0800) == 0) return false; else return true;
    }

    /**
     * What is the name of this database product?
     *
     * @return database product name
     * @exception SQLException if a database access error occurs
     */

    public String getDatabaseProductName()
	throws SQLException
    {
	return misc[0x2];
    }

    /**
     * What is the version of this database product.
     *
     * @return database version
     * @exception SQLException if a database access error occurs
     */

    public String getDatabaseProductVersion()
	throws SQLException
    {
	return misc[0x3];
    }

    /**
     * What is the name of this JDBC driver?  If we don't know this
     * we are doing something wrong!
     *
     * @return JDBC driver name
     * @exception SQLException if a database access error occurs
     */

    public String getDriverName()
	throws SQLException
    {
	// A constant, with no server round trip.
	return "IDS JDBC Driver";
    }
    
    /**
     * What is the version string of this JDBC driver?  Again, this is
     * static.
     *
     * @return JDBC driver version
     * @exception SQLException if a database access error occurs
     */

    public String getDriverVersion()
	throws SQLException
    {
	// Shares the string set in IDSDriver's static initializer.
	return IDSDriver.version;
    }

    /**
     * What is this JDBC driver's major version number?
     *
     * @return JDBC driver major version
     */

    public int getDriverMajorVersion() 
    {
	return IDSDriver.self.getMajorVersion();
    }

    /**
     * What is this JDBC driver's minor version number?
     *
     * @return JDBC driver minor version number
     */

    public int getDriverMinorVersion() 
    {
	return IDSDriver.self.getMinorVersion();
    }

    /**
     * Does the database store tables in a local file?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean usesLocalFiles()
	throws SQLException
    {
	// File-storage flags sit in the third supp word, so they need the server to send at least
	// three words.
	if ((supp[0x2] & 0x400) == 0) return false; else return true;
    }

    /**
     * Does the database use a file for each table?
     *
     * @return true if the database uses a local file for each table
     * @exception SQLException if a database access error occurs
     */

    public boolean usesLocalFilePerTable()
	throws SQLException
    {
	if ((supp[0x2] & 0x200) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case sensitive and as a result store them in mixed case?  A 
     * JDBC-Compliant driver will always return false.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsMixedCaseIdentifiers()
	throws SQLException
    {
	// Unquoted identifier case flags occupy bits 0x8000 to 0x40000 of the first word.
	if ((supp[0] & 0x40000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case insensitive and store them in upper case?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean storesUpperCaseIdentifiers()
	throws SQLException
    {
	if ((supp[0] & 0x20000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case insensitive and store them in lower case?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean storesLowerCaseIdentifiers()
	throws SQLException
    {
	if ((supp[0] & 0x8000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case insensitive and store them in mixed case?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean storesMixedCaseIdentifiers()
	throws SQLException
    {
	if ((supp[0] & 0x10000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case sensitive and as a result store them in mixed case?  A 
     * JDBC compliant driver will always return true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsMixedCaseQuotedIdentifiers()
	throws SQLException
    {
	// Quoted identifier case flags occupy bits 0x80000 to 0x400000 of the first word.
	if ((supp[0] & 0x400000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case insensitive and store them in upper case?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean storesUpperCaseQuotedIdentifiers()
	throws SQLException
    {
	if ((supp[0] & 0x200000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case insensitive and store them in lower case?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean storesLowerCaseQuotedIdentifiers()
	throws SQLException
    {
	if ((supp[0] & 0x80000) == 0) return false; else return true;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case insensitive and store them in mixed case?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean storesMixedCaseQuotedIdentifiers()
	throws SQLException
    {
	if ((supp[0] & 0x100000) == 0) return false; else return true;
    }

    /**
     * What is the string used to quote SQL identifiers?  This returns
     * a space " " if identifier quoting isn't supported.  A JDBC-
     * Compliant driver always uses a double quote character.
     *
     * @return the quoting string
     * @exception SQLException if a database access error occurs
     */

    public String getIdentifierQuoteString() 
	throws SQLException
    {
	return misc[0x5];
    }

    /**
     * Get a comma separated list of all a database's SQL keywords
     * that are NOT also SQL92 keywords.
     *
     * @return the list
     * @exception SQLException if a database access error occurs
     */

    public String getSQLKeywords() 
	throws SQLException
    {
	// Keyword and function lists are fetched fresh on every call; they are not part of the cached
	// misc block.
	return metaInfoStr (keyw);
    }

    /**
     * Get a comma separated list of math functions.  These are the
     * X/Open CLI math function names used in the JDBC function
     * escape clause.
     *
     * @return the list
     * @exception SQLException if a database access error occurs
     */

    public String getNumericFunctions() 
	throws SQLException
    {
	return metaInfoStr (numf);
    }

    /**
     * Get a comma separated list of string functions.  These are the
     * X/Open CLI string function names used in the JDBC function
     * escape clause.
     *
     * @return the list
     * @exception SQLException if a database access error occurs
     */

    public String getStringFunctions()
	throws SQLException
    {
	return metaInfoStr (strf);
    }

    /** 
     * Get a comma separated list of system functions.  These are the
     * X/Open CLI system function names used in the JDBC function
     * escape clause.
     *
     * @return the list
     * @exception SQLException if a database access error occurs
     */

    public String getSystemFunctions()
	throws SQLException
    {
	return metaInfoStr (sysf);
    }


    /**
     * Get a comma separated list of time and date functions.
     *
     * @return the list
     * @exception SQLException if a database access error occurs
     */

    public String getTimeDateFunctions()
	throws SQLException
    {
	return metaInfoStr (timf);
    }

    /**
     * This is the string that can be used to escape '_' and '%' in
     * a search string pattern style catalog search parameters.
     *
     * @return the string used to escape wildcard characters
     * @exception SQLException if a database access error occurs
     */

    public String getSearchStringEscape()
	throws SQLException
    {
	return misc[0x8];
    }

    /**
     * Get all the "extra" characters that can be used in unquoted
     * identifier names (those beyond a-z, A-Z, 0-9 and _).
     *
     * @return the string containing the extra characters
     * @exception SQLException if a database access error occurs
     */

    public String getExtraNameCharacters()
	throws SQLException
    {
	return misc[0x4];
    }

    /**
     * Is "ALTER TABLE" with add column supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsAlterTableWithAddColumn()
	throws SQLException
    {
	// ALTER TABLE flags continue upward from the quoted identifier bits in the first word.
	if ((supp[0] & 0x800000)  == 0) return false; else return true;
    }

    /**
     * Is "ALTER TABLE" with drop column supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsAlterTableWithDropColumn()
	throws SQLException
    {
	if ((supp[0] & 0x1000000)  == 0) return false; else return true;
    }

    /**
     * Is column aliasing supported?
     *
     * <P>If so, the SQL AS clause can be used to provide names for
     * computed columns or to provide alias names for columns as 
     * required.  A JDBC Compliant driver always returns true. 
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsColumnAliasing()
	throws SQLException
    {
	if ((supp[0x1] & 0x2) == 0) return false; else return true;
    }

    /**
     * Are concatenations between NULL and non-NULL values NULL?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean nullPlusNonNullIsNull()
	throws SQLException
    {
	if ((supp[0x0] & 0x400) == 0) return false; else return true;
    }

    /**
     * Is the CONVERT function between SQL types supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsConvert() 
	throws SQLException
    {
	// Answers only whether CONVERT exists at all; the two-argument form asks the server about a
	// specific pair.
	if ((supp[1] & 0x4) == 0) return false; else return true;
    }

    /**
     * Is CONVERT between the given SQL types supported?
     *
     * @param fromType the type to convert from
     * @param toType the type to convert to
     * @return true if so
     * @exception SQLException if a database access error occurs
     * @see java.sql.Types 
     */

    public boolean supportsConvert (int fromType, int toType)
	throws SQLException
    {
	try {
	    synchronized (conn) {

		// Sends the selector and then the two java.sql.Types codes, in that order, under the
		// connection lock.
		conn.request (IDSSocket.META | _conv);
		conn.sendInt (fromType);
		conn.sendInt (toType);

		// Asks verify about status 404; when that check fails the answer is false, otherwise true.
		if (!conn.verify (404)) return false;

		return true;
	    }   
	}
	catch (IOException ex) { conn.onException (ex); }

	return false;
    }
    
    /**
     * Are table correlation names supported?
     *
     * <P>A JDBC Compliant driver alway returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsTableCorrelationNames()
	throws SQLException
    {
	if ((supp[0x1] & 0x1000) == 0) return false; else return true;
    }
    
    /**
     * Are different table correlation names supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsDifferentTableCorrelationNames()
	throws SQLException
    {
	if ((supp[0x1] & 0x0800) == 0) return false; else return true;
    }
    
    /**
     * Are expressions in "ORDER BY" lists supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsExpressionsInOrderBy()
	throws SQLException
    {
	if ((supp[0x1] & 0x2000) == 0) return false; else return true;
    }

    /**
     * Can an "ORDER BY" clause use columns not in the SELECT
     * statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsOrderByUnrelated()
	throws SQLException
    {
	// The second supp word holds the query grammar flags; this bit is 0x10000000 among them.
	if ((supp[0x1] & 0x10000000) == 0) return false; else return true;
    }

    /**
     * Is some form of "GROUP BY" clause supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsGroupBy()
	throws SQLException
    {
	if ((supp[0x1] & 0x10000) == 0) return false; else return true;
    }
    
    /**
     * Can a "GROUP BY" clause use columns not in the SELECT?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsGroupByUnrelated()
	throws SQLException
    {
	if ((supp[0x1] & 0x40000) == 0) return false; else return true;
    }

    /**
     * Can a "GROUP BY" clause add columns not in the SELECT provided
     * it specifies all the columns in the SELECT?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsGroupByBeyondSelect()
	throws SQLException
    {
	if ((supp[0x1] & 0x20000) == 0) return false; else return true;
    }

    /**
     * Is the escape character in "LIKE" clauses supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsLikeEscapeClause()
	throws SQLException
    {
	if ((supp[0x1] & 0x100000) == 0) return false; else return true;
    }

    /**
     * Are multiple ResultSets from a single execute supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsMultipleResultSets ()
	throws SQLException
    {
       if ((supp[0x1] & 0x200000) == 0) return false; else return true;
    }

    /**
     * Can we have multiple transactions open at once (on different
     * connections)?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsMultipleTransactions()
	throws SQLException
    {
        if ((supp[0x1] & 0x400000) == 0) return false; else return true;
    }

    /**
     * Can columns be defined as non-nullable?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsNonNullableColumns()
	throws SQLException
    {
        if ((supp[0x1] & 0x800000) == 0) return false; else return true;
    }

    /**
     * Is the ODBC Minimum SQL grammar supported?
     *
     * <P>All JDBC Compliant drivers must return true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsMinimumSQLGrammar()
	throws SQLException
    {
	if ((supp[0x1] & 0x20) == 0) return false; else return true;
    }

    /**
     * Is the ODBC Core SQL grammar supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCoreSQLGrammar()
	throws SQLException
    {
	if ((supp[0x1] & 0x8) == 0) return false; else return true;
    }

    /**
     * Is the XOPEN Extended SQL grammar supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsExtendedSQLGrammar()
	throws SQLException
    {
	if ((supp[0x1] & 0x10) == 0) return false; else return true;
    }

    /**
     * Is the ANSI92 entry level SQL grammar supported?
     *
     * @return true if so
     * @exception SQLException if a database query error occurs
     */

    public boolean supportsANSI92EntryLevelSQL()
	throws SQLException
    {
	// Fixed answers, not taken from the server: entry level is always claimed and the higher
	// ANSI92 levels never are.
	return true;
    }

    /**
     * Is the ANSI92 intermediate SQL grammar supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsANSI92IntermediateSQL()
	throws SQLException
    {
	return false;
    }

    /**
     * Is the ANSI92 full SQL grammar supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsANSI92FullSQL()
	throws SQLException
    {
	return false;
    }

    /**
     * Is the SQL Integrity Enhancement Facility supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsIntegrityEnhancementFacility()
	throws SQLException
    {
	if ((supp[0x1] & 0x80000) == 0) return false; else return true;
    }

    /**
     * Is some form of outer join supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsOuterJoins ()
	throws SQLException
    {
	if ((supp[0x1] & 0x20000000) == 0) return false; else return true;
    }

    /**
     * Are full nested outer joins supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsFullOuterJoins()
	throws SQLException
    {
	if ((supp[0x1] & 0x4000) == 0) return false; else return true;
    }

    /**
     * Is there limited support for outer joins?  (This will be true
     * if supportFullOuterJoins is true.)
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsLimitedOuterJoins()
	throws SQLException
    {
	if ((supp[0x1] & 0x8000) == 0) return false; else return true;
    }

    /**
     * What is the database vendor's preferred term for "schema"?
     *
     * @return the vendor term
     * @exception SQLException if a database access error occurs
     */

    public String getSchemaTerm() 
	throws SQLException
    {
	return misc[0x7];
    }

    /**
     * What is the database vendor's preferred term for "procedure"?
     *
     * @return the vendor term
     * @exception SQLException if a database access error occurs
     */

    public String getProcedureTerm()
	throws SQLException
    {
	return misc[0x6];
    }

    /**
     * What is the database vendor's preferred term for "catalog"?
     *
     * @return the vendor term
     * @exception SQLException if a database access error occurs
     */

    public String getCatalogTerm()
	throws SQLException
    {
	return misc[0x1];
    }

    /**
     * Does a catalog appear at the start of a qualified table name? 
     * (Otherwise it appears at the end)
     *
     * @return true if it appears at the start
     * @exception SQLException if a database access error occurs
     */

    public boolean isCatalogAtStart()
	throws SQLException
    {
	if ((supp[0x0] & 0x100) == 0) return false; else return true;
    }

    /**
     * What is the name of the character separating the catalog name
     * from the rest of the name?
     *
     * @return the name of the character
     * @exception SQLException if a database access error occurs
     */

    public String getCatalogSeparator()
	throws SQLException
    {
	return misc[0x0];
    }

    /**
     * Can a schema name be used in a data manipulation statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSchemasInDataManipulation()
	throws SQLException
    {
	if ((supp[0x2] & 0x2) == 0) return false; else return true;
    }

    /**
     * Can a a schema name be used in a procedure call statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSchemasInProcedureCalls()
	throws SQLException
    {
	if ((supp[0x2] & 0x10) == 0) return false; else return true;
    }

    /**
     * Can a schema name be used in a table definition statement?  
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSchemasInTableDefinitions()
	throws SQLException
    {
	if ((supp[0x2] & 0x20) == 0) return false; else return true;
    }


    /**
     * Can a schema name be used in an index definition statement?  
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSchemasInIndexDefinitions()
	throws SQLException
    {
	if ((supp[0x2] & 0x4) == 0) return false; else return true;
    }

    /**
     * Can a schema name be used in a privilege definition statement?  
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSchemasInPrivilegeDefinitions()
	throws SQLException
    {
	if ((supp[0x2] & 0x8) == 0) return false; else return true;
    }

    /**
     * Can a catalog name be used in a data manipulation statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCatalogsInDataManipulation()
	throws SQLException
    {
	if ((supp[0x0] & 0x10000000) == 0) return false; else return true;
    }


    /**
     * Can a a catalog name be used in a procedure call statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCatalogsInProcedureCalls()
	throws SQLException
    {
	// 0x80000000 is the sign bit of an int; the masked test against zero still works because any
	// nonzero result means set.
	if ((supp[0x0] & 0x80000000) == 0) return false; else return true;
    }

    /**
     * Can a catalog name be used in a table definition statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCatalogsInTableDefinitions()
	throws SQLException
    {
	if ((supp[0x1] & 0x1) == 0) return false; else return true;
    }


    /**
     * Can a catalog name be used in an index definition statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCatalogsInIndexDefinitions()
	throws SQLException
    {
	if ((supp[0x0] & 0x20000000) == 0) return false; else return true;
    }


    /**
     * Can a catalog name be used in a privilege definition statement?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCatalogsInPrivilegeDefinitions()
	throws SQLException
    {
	if ((supp[0x0] & 0x40000000) == 0) return false; else return true;
    }

    /**
     * Is positioned DELETE supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsPositionedDelete()
	throws SQLException
    {
	if ((supp[0x1] & 0x40000000) == 0) return false; else return true;
    }

    /**
     * Is positioned UPDATE supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsPositionedUpdate()
	throws SQLException
    {
      // Uses the sign bit of the second word; the nonzero test handles it like any other bit.
      if ((supp[0x1] & 0x80000000) == 0) return false; else return true;
    }


    /**
     * Is SELECT for UPDATE supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */


    public boolean supportsSelectForUpdate()
	throws SQLException
    {
	if ((supp[0x2] & 0x1) == 0) return false; else return true;
    }

    /**
     * Are stored procedure calls using the stored procedure escape
     * syntax supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsStoredProcedures()
	throws SQLException
    {
	if ((supp[0x2] & 0x40) == 0) return false; else return true;
    }

    /**
     * Are subqueries in comparison expressions supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSubqueriesInComparisons()
	throws SQLException
    {
	if ((supp[0x1] & 0x80) == 0) return false; else return true;
    }

    /**
     * Are subqueries in 'exists' expressions supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSubqueriesInExists()
	throws SQLException
    {
	if ((supp[0x1] & 0x100) == 0) return false; else return true;
    }

    /**
     * Are subqueries in 'in' statements supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSubqueriesInIns()
	throws SQLException
    {
	if ((supp[0x1] & 0x200) == 0) return false; else return true;
    }

    /**
     * Are subqueries in quantified expressions supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsSubqueriesInQuantifieds()
	throws SQLException
    {
	if ((supp[0x1] & 0x400) == 0) return false; else return true;
    }

    /**
     * Are correlated subqueries supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsCorrelatedSubqueries()
	throws SQLException
    {
	if ((supp[0x1] & 0x40) == 0) return false; else return true;
    }

    /**
     * Is SQL UNION supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsUnion()
	throws SQLException
    {
	if ((supp[0x2] & 0x80) == 0) return false; else return true;
    }

    /**
     * Is SQL UNION ALL supported?
     *
     * <P>A JDBC Compliant driver always returns true.
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsUnionAll()
	throws SQLException
    {
	if ((supp[0x2] & 0x100) == 0) return false; else return true;
    }

    /**
     * Can cursors remain open across commits?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsOpenCursorsAcrossCommit()
	throws SQLException
    {
	if ((supp[0x1] & 0x1000000) == 0) return false; else return true;
    }

    /**
     * Can cursors remain open across rollbacks?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsOpenCursorsAcrossRollback()
	throws SQLException
    {
	if ((supp[0x1] & 0x4000000) == 0) return false; else return true;
    }

    /**
     * Can statements remain open across commits?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsOpenStatementsAcrossCommit()
	throws SQLException
    {
	if ((supp[0x1] & 0x2000000) == 0) return false; else return true;
    }

    /**
     * Can statements remain open across rollbacks?
     *
     * @return true if they can
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsOpenStatementsAcrossRollback()
	throws SQLException
    {
	if ((supp[0x1] & 0x8000000) == 0) return false; else return true;
    }

    /**
     * How many hex characters can you have in an inline binary literal?
     *
     * @return max literal length or zero for unlimited length or
     *         unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxBinaryLiteralLength()
	throws SQLException
    {
	// Limits are returned as the server sent them; the documented meaning of zero as unlimited or
	// unknown rests on the server's values.
	return limt[0x2];
    }

    /**
     * What is the max length for a character literal?
     *
     * @return the max literal length or zero for unlimited length or 
     *         unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxCharLiteralLength()
	throws SQLException
    {
	return limt[0x4];
    }

    /**
     * What is the limit on column name length?
     *
     * @return the maximum column name length or zero for unlimited 
     *         length or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxColumnNameLength()
	throws SQLException
    {
	return limt[0x5];
    }

    /**
     * What is the maximum number of columns in a "GROUP BY" clause?
     *
     * @return the max number of columns or zero for unlimited or 
     *         unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxColumnsInGroupBy()
	throws SQLException
    {
	return limt[0x6];
    }

    /**
     * What is the maximum number of columns allowed in an index?
     *
     * @return max columns in index or zero for unlimited or unknown 
     * @exception SQLException if a database access error occurs
     */

    public int getMaxColumnsInIndex()
	throws SQLException
    {
	return limt[0x7];
    }

    /**
     * What is the maximum number of columns in an "ORDER BY" clause?
     *
     * @return max columns in order by or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxColumnsInOrderBy()
	throws SQLException
    {
	return limt[0x8];
    }

    /**
     * What is the maximum number of columns in a "SELECT" list?
     *
     * @return the max columns in a SELECT or zero for unlimited or 
     *         unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxColumnsInSelect ()
	throws SQLException
    {
	return limt[0x9];
    }

    /**
     * What is the maximum number of columns in a table?
     *
     * @return the max columns in a table or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxColumnsInTable()
	throws SQLException
    {
	return limt[0xa];
    }

    /**
     * How many active connections can we have at a time to this 
     * database?
     *
     * @return the maximum number of connections or zero for unlimited
     *         or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxConnections ()
	throws SQLException
    {
	return limt[0xb];
    }

    /**
     * What is the maximum cursor name length?
     *
     * @return max cursor name length or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxCursorNameLength()
	throws SQLException
    {
        return limt[0xc];
    }

    /**
     * Retrieves the maximum number of bytes for an index, including 
     * all of the parts of the index.
     *
     * @return max index length in bytes or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxIndexLength()
	throws SQLException
    {
	return limt[0xd];
    }

    /**
     * What is the maximum length allowed for a schema name?
     *
     * @return max name length or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxSchemaNameLength()
	throws SQLException
    {
	// Schema name length is at index 0x10, after row size at 0xf, so the limt order differs from
	// the order of these getters.
	return limt[0x10];
    }

    /**
     * What is the maximum length of a procedure name?
     *
     * @return the max name length or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxProcedureNameLength()
	throws SQLException
    {
	return limt[0xe];
    }

    /**
     * What is the maximum length of a catalog name?
     *
     * @return the max name length or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxCatalogNameLength()
	throws SQLException
    {
        return limt[0x3];
    }

    /**
     * What is the maximum length of a single row?
     *
     * @return max row size in bytes or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxRowSize()
	throws SQLException
    {
	return limt[0xf];
    }

    /**
     * Did getMaxRowSize() include LONGVARCHAR and LONGVARBINARY blobs
     * @return true if so
     * @exception SQLException if a database access error occurs
     */
    public boolean doesMaxRowSizeIncludeBlobs()
	throws SQLException
    {
	if ((supp[0x0] & 0x80) == 0) return false; else return true;
    }

    /**
     * What is the maximum length of a SQL statement?
     *
     * @return max length in bytes or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxStatementLength()
	throws SQLException
    {
	return limt[0x11];
    }

    /**
     * How many active statements can we have open at one time to this
     * database?
     *
     * @return the maximum or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxStatements()
	throws SQLException
    {
	return limt[0x12];
    }

    /**
     * What is the maximum length of a table name?
     *
     * @return max name length in bytes or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxTableNameLength()
	throws SQLException
    {
	return limt[0x13];
    }

    /**
     * What is the maximum number of tables that can be specified in 
     * a "SELECT" list?
     *
     * @return the maximum or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxTablesInSelect()
	throws SQLException
    {
	return limt[0x14];
    }

    /**
     * What is the maximum length of a user name?
     *
     * @return the max name length in bytes or zero for unlimited or unknown
     * @exception SQLException if a database access error occurs
     */

    public int getMaxUserNameLength()
	throws SQLException
    {
	return limt[0x15];
    }

    /**
     * What is the database's default transaction isolation level? 
     * The values are defined in java.sql.Connection.
     *
     * @return the default isolation level 
     * @exception SQLException if a database access error occurs
     * @see java.sql.Connection
     */

    public int getDefaultTransactionIsolation()
	throws SQLException
    {
	// limt[1] holds the default isolation level as a java.sql.Connection constant.
	return limt[0x1];
    }

    /**
     * Are transactions supported. (If not, commit is a noop and the
     * isolation level is TRANSACTION_NONE.)
     *
     * @return true if transactions are supported
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsTransactions() 
	throws SQLException
    {
	if ((supp[0x0] & 0x40) == 0) return false; else return true;
    }

    /**
     * Is a given transaction isolation level supported?
     *
     * @param level the values are defined in java.sql.Connection
     * @return true if supported
     * @exception SQLException if a database access error occurs
     * @see java.sql.Connection
     */

    public boolean supportsTransactionIsolationLevel (int level)
	throws SQLException
    {
	// limt[0] is a bitmask of supported levels, tested against the level constant itself. For
	// example TRANSACTION_READ_COMMITTED (2) is supported when bit 0x2 is set, and
	// TRANSACTION_NONE (0) always gives false because masking with zero yields zero.
	if ((limt[0x0] & level) == 0) return false; else return true;
    }

    /**
     * Are both data definition and data manipulation transactions 
     * supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsDataDefinitionAndDataManipulationTransactions()
	throws SQLException
    {
	if ((supp[0x0] & 0x10) == 0) return false; else return true;
    }

    /**
     * Are only data manipulation statements withing a transaction
     * supported?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean supportsDataManipulationTransactionsOnly() 
	throws SQLException
    {
	if ((supp[0x0] & 0x20) == 0) return false; else return true;
    }

    /**
     * Does a data definition statement within a transaction force the 
     * transaction to commit?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean dataDefinitionCausesTransactionCommit()
	throws SQLException
    {
	if ((supp[0x0] & 0x4) == 0) return false; else return true;
    }

    /**
     * Is a data definition statement within a transaction ignored?
     *
     * @return true if so
     * @exception SQLException if a database access error occurs
     */

    public boolean dataDefinitionIgnoredInTransactions() 
	throws SQLException
    {
	if ((supp[0x0] & 0x8) == 0) return false; else return true;
    }

    /**
     * Get a description of stored procedures available in a catalog.
     *
     * <P>Only procedure descriptions matching the schema and
     * procedure name criteria are returned.  They are ordered by
     * PROCEDURE_SCHEM, and PROCEDURE_NAME.
     *
     * <P>Each procedure description has the the following columns:
     *  <OL>
     *      <LI>PROCEDURE_CAT String => procedure catalog (may be null)
     *      <LI>PROCEDURE_SCHEM String => procedure schema (may be null)
     *      <LI>PROCEDURE_NAME String => procedure name
     *      <LI>reserved for future use
     *      <LI>reserved for future use
     *      <LI>reserved for future use
     *      <LI>REMARKS String => explanatory comment on the procedure
     *      <LI>PROCEDURE_TYPE short => kind of procedure:
     *          <UL>
     *          <LI> procedureResultUnknown - May return a result
     *          <LI> procedureNoResult - Does not return a result
     *          <LI> procedureReturnsResult - Returns a result
     *          </UL>
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a catalog;
     *        null means drop catalog name from the selection criteria
     * @param schemaPattern a schema name pattern; "" retrieves those 
     *        without a schema 
     * @param procedureNamePattern a procedure name pattern
     * @return each row is a procedure description
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getProcedures (	
	String catalog,
	String schemaPattern,
	String procedureNamePattern
    )
	throws SQLException 
    {
	// Arguments are sent positionally; the server reads them in this order, so the array must not
	// be reordered.
	String[] tps = {catalog, schemaPattern, procedureNamePattern};
	return metaQuery (proc, tps);
    }
    
    /**
     * Get a description of a catalog's stored procedure parameters 
     * and result columns.
     *
     * <P>Only descriptions matching the schema, procedure and parameter 
     * name criteria are returned.  They are ordered by PROCEDURE_SCHEM 
     * and PROCEDURE_NAME.  Within this, the return value, if any, is
     * first.  Next are the parameter descriptions in call order.  The
     * column descriptions follow in column number order.
     *
     * <P> Each row in the ResultSet is a parameter description or 
     * column description with the following fields:
     *  <OL>
     *  <LI>PROCEDURE_CAT String => procedure catalog (may be null)
     *  <LI>PROCEDURE_SCHEM String => procedure schema (may be null)
     *  <LI>PROCEDURE_NAME String => procedure name 
     *  <LI>COLUMN_NAME String => column/parameter name 
     *  <LI>COLUMN_TYPE Short => kind of column/parameter:
     *      <UL>
     *      <LI>  procedureColumnUnknown - nobody knows
     *      <LI>  procedureColumnIn - IN parameter
     *      <LI>  procedureColumnInOut - INOUT parameter
     *      <LI>  procedureColumnOut - OUT parameter
     *      <LI>  procedureColumnReturn - procedure return value
     *      <LI>  procedureColumnResult - result column in ResultSet
     *      </UL>
     *  <LI>DATA_TYPE short => SQL type from java.sql.Types
     *  <LI>TYPE_NAME String => SQL type name
     *  <LI>PRECISION int => precision 
     *  <LI>LENGTH int => length in bytes of data
     *  <LI>SCALE short => scale 
     *  <LI>RADIX short => radix 
     *  <LI>NULLABLE short => can it contain NULL? 
     *      <UL>
     *      <LI>  procedureNoNulls - does not allow NULL values 
     *      <LI>  procedureNullable - allows NULL values 
     *      <LI>  procedureNullableUnknown - nullability unknown 
     *      </UL>
     *  <LI>REMARKS String => comment describing parameter/column 
     * </OL>
     *
     * <P><B>Note:</B> Some databases may not return the column 
     * descriptions for a procedure. Additional columns beyond 
     * REMARKS can be defined by the database.
     *
     * @param catalog a catalog name; "" retrieves those without a 
     *        catalog; null means drop catalog name from the selection
     *        criteria
     * @param schemaPattern a schema name pattern; "" retrieves those 
     *        without a schema
     * @param procedureNamePattern a procedure name pattern 
     * @param columnNamePattern a column name pattern 
     * @return each row is a stored procedure parameter or column description
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getProcedureColumns (
	String catalog,
	String schemaPattern,
	String procedureNamePattern,
	String columnNamePattern
    )
	throws SQLException
    {
	String[] tps = {catalog, schemaPattern, procedureNamePattern, columnNamePattern};
	return metaQuery (pcol, tps);
    }

    /**
     * Get a description of tables available in a catalog.
     *
     * <P>Only table descriptions matching the catalog, schema, table 
     * name and type criteria are returned.  They are ordered by 
     * table_type, table_schem and table_name.
     *
     * <P>Each table description has the following columns:
     *  <OL>
     *  <LI>TABLE_CAT String => table catalog (may be null)  
     *  <LI>TABLE_SCHEM String => table schema (may be null)  
     *  <LI>TABLE_NAME String => table name  
     *  <LI>TABLE_TYPE String => table type.  Typical types are "TABLE",
     *                 "VIEW", "SYSTEM TABLE", "GLOBAL TEMPORARY", 
     *                 "LOCAL TEMPORARY", "ALIAS", "SYNONYM".  
     *  <LI>REMARKS String => explanatory comment on the table  
     * </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a 
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schemaPattern a schema name pattern; "" retrieves those 
     *        without a schema 
     * @param tableNamePattern a table name pattern 
     * @param types a list of table types to include; null returns all
     *                types
     * @return each row is a table description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getTables (
	String catalog,
	String schemaPattern,
	String tableNamePattern,
	String[] types
    )
	throws SQLException
    {
	// The table types are joined into one quoted, comma-separated string; for example
	// {"TABLE","VIEW"} becomes 'TABLE','VIEW'. A null types array sends a null fourth argument.
	// Quotes inside a type name are not escaped.
	String aps = null;
	if (types != null)
	{
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < types.length; i++)
	    {
		 // The comma goes before every entry after the first, so no separator trails the last one.
		 buf.append (i > 0 ? ",'" : "'");
		 buf.append (types[i]);
		 buf.append ('\'');
	    }
	    aps = buf.toString();
	}
	String[] tps = {catalog, schemaPattern, tableNamePattern, aps};
	return metaQuery (tabs, tps);
    }

    /**
     * Get the schema names available in this database.  The results
     * are ordered by schema name.
     *
     * <P>The schema column is:
     *  <OL>
     *  <LI>TABLE_SCHEM String => schema name 
     *  </OL>
     *
     * @return the schema names in the database
     * @exception SQLException if a database access erorr occurs
     */

    public ResultSet getSchemas()
	throws SQLException 
    {
	// Queries without arguments pass null, which sends a count of zero.
	return metaQuery (schm, null);
    }


    /**
     * Get the catalog names available in this database.  The results
     * are ordered by catalog name.
     *
     * <P>The catalog column is:
     *  <OL>
     *  <LI>TABLE_CAT String => catalog name 
     *  </OL>
     *
     * @return the catalog names in the database
     * @exception SQLException if a database access erorr occurs
     */

    public ResultSet getCatalogs ()
	throws SQLException
    {
	return metaQuery (cats, null);
    }

    /**
     * Get the table types available in this database.  The results
     * are ordered by table type.
     *
     * <P>The catalog column is:
     *  <OL>
     *  <LI> TABLE_TYPE String => Table type.  Typical types are "TABLE",
     *       "VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY", 
     *       "LOCAL TEMPORARY", "ALIAS", "SYNONYM".  
     *  </OL>
     *
     * @return the table types
     * @exception SQLException if a database access erorr occurs
     */

    public ResultSet getTableTypes()
	throws SQLException
    {
	return metaQuery (tabt, null);
    }

    /**
     * Get a description of table columns available in
     * a catalog.
     *
     * <P>Only column descriptions matching the catalog, schema, table
     * and column name criteria are returned.  They are ordered by
     * TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI>TABLE_CAT String => table catalog (may be null)
     *  <LI>TABLE_SCHEM String => table schema (may be null)
     *  <LI>TABLE_NAME String => table name 
     *  <LI>COLUMN_NAME String => column name 
     *  <LI>DATA_TYPE short => SQL type from java.sql.Types
     *  <LI>TYPE_NAME String => Data source dependent type name
     *  <LI>COLUMN_SIZE int => column size.  For char or date
     *      types this is the maximum number of characters, for numeric
     *      or decimal types this is precision.
     *  <LI>BUFFER_LENGTH is not used.
     *  <LI>DECIMAL_DIGITS int => the number of fractional digits
     *  <LI>NUM_PREC_RADIX int => Radix (typically either 10 or 2)
     *  <LI>NULLABLE int => is NULL allowed?
     *      <UL>
     *      <LI> columnNoNulls - might not allow NULL values 
     *      <LI> columnNullable - definitely allows NULL values 
     *      <LI> columnNullableUnknown - nullability unknown 
     *      </UL>
     *  <LI>REMARKS String => comment describing column (may be null)
     *  <LI>COLUMN_DEF String => default value (may be null)
     *  <LI>SQL_DATA_TYPE int => unused
     *  <LI>SQL_DATETIME_SUB int => unused
     *  <LI>CHAR_OCTET_LENGTH int => for char types the 
     *       maximum number of bytes in the column
     *  <LI>ORDINAL_POSITION int	=> index of column in table 
     *      (starting at 1)
     *  <LI>IS_NULLABLE String  => "NO" means column definitely 
     *      does not allow NULL values; "YES" means the column 
     *      might allow NULL values.  An empty string means nobody 
     *      knows.
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schemaPattern a schema name pattern; "" retrieves those
     *        without a schema 
     * @param tableNamePattern a table name pattern 
     * @param columnNamePattern a column name pattern 
     * @return each row is a column description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getColumns (
	String catalog,
	String schemaPattern,
	String tableNamePattern,
	String columnNamePattern
    )
	throws SQLException
    {
	String[] tps = {catalog, schemaPattern, tableNamePattern, columnNamePattern};
	return metaQuery (cols, tps);
    }

    /**
     * Get a description of the access rights for a table's columns.
     *
     * <P>Only privileges matching the column name criteria are
     * returned.  They are ordered by COLUMN_NAME and PRIVILEGE.
     *
     * <P>Each privilige description has the following columns:
     *  <OL>
     *  <LI>TABLE_CAT String => table catalog (may be null)
     *  <LI>TABLE_SCHEM String => table schema (may be null)
     *  <LI>TABLE_NAME String => table name 
     *  <LI>COLUMN_NAME String => column name 
     *  <LI>GRANTOR => grantor of access (may be null)
     *  <LI>GRANTEE String => grantee of access 
     *  <LI>PRIVILEGE String => name of access (SELECT, 
     *      INSERT, UPDATE, REFRENCES, ...)
     *  <LI>IS_GRANTABLE String => "YES" if grantee is permitted 
     *      to grant to others; "NO" if not; null if unknown 
     *  </OL>
     *    
     * @param catalog a catalog name; "" retrieves those without 
     *        a catalog; null means drop catalog name from the
     *        selection criteria 
     * @param schema a schema name; "" retrieves those without a schema
     * @param table a table (recall that getSchema normally returns 0
     *        for Jdbc drivers). 
     * @param columnNamePattern a column name pattern 
     * @return each row is a column privilege description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getColumnPrivileges (
	String catalog,
	String schema,
	String table,
	String columnNamePattern
    )
	throws SQLException
    {
	String[] tps = {catalog, schema, table, columnNamePattern};
	return metaQuery (colp, tps);
    }

    /**
     * Get a description of the access rights for each table available
     * in a catalog.  Note that a table privilege applies to one or
     * more columns in the table.  It would be wrong to assume that
     * this priviledge applies to all columns (this may be true for 
     * some systems but is not true for all.)
     *
     * <P>Only privileges matching the schema and table name criteria
     * are returned.  They are ordered by TABLE_SCHEM, TABLE_NAME and 
     * PRIVILEGE
     *
     * <P>Each privilige description has the following columns:
     *  <OL>
     *  <LI>TABLE_CAT String => table catalog (may be null)
     *  <LI>TABLE_SCHEM String => table schema (may be null)
     *  <LI>TABLE_NAME String => table name 
     *  <LI>GRANTOR => grantor of access (may be null)
     *  <LI>GRANTEE String => grantee of access 
     *  <LI>PRIVILEGE	String => name of access (SELECT, 
     *      INSERT, UPDATE, REFRENCES, ...)
     *  <LI>IS_GRANTABLE String	=> "YES" if grantee is permitted 
     *      to grant to others; "NO" if not; null if unknown 
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a 
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schemaPattern a schema name pattern; "" retrieves those
     *        without a schema 
     * @param tableNamePattern a table name pattern 
     * @return each row is a table privilege description 
     * @exception SQLException if a database access error occurs
     */

    public  ResultSet getTablePrivileges (
	String catalog,
	String schemaPattern,
	String tableNamePattern
    )
	throws SQLException
    {
	String[] tps = {catalog, schemaPattern, tableNamePattern};
	return metaQuery(tabp, tps);
    }

    /**
     * Get a description of a table's optimal set of columns that
     * uniquely identifies a row. They are ordered by SCOPE.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI>SCOPE short => actual scope of result
     *      <UL>
     *      <LI> bestRowTemporary - very temporary, while using row
     *      <LI> bestRowTransaction - valid for remainder of current
     *           transaction
     *      <LI> bestRowSession - valid for remainder of current session
     *      </UL>
     *  <LI> COLUMN_NAME String => column name 
     *  <LI> DATA_TYPE short => SQL data type from java.sql.Types
     *  <LI> TYPE_NAME String => Data source dependent type name
     *  <LI> COLUMN_SIZE int => precision 
     *  <LI> BUFFER_LENGTH int => not used
     *  <LI> DECIMAL_DIGITS short	=> scale 
     *  <LI> PSEUDO_COLUMN short => is this a pseudo column 
     *       like an Oracle ROWID
     *       <UL>
     *      <LI> bestRowUnknown - may or may not be pseudo column
     *      <LI> bestRowNotPseudo - is NOT a pseudo column
     *      <LI> bestRowPseudo - is a pseudo column
     *      </UL>
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a 
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schema a schema name; "" retrieves those without a schema
     * @param table a table name 
     * @param scope the scope of interest; use same values as SCOPE 
     * @param nullable include columns that are nullable.	
     * @return each row is a column description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getBestRowIdentifier (
	String catalog,
	String schema,
	String table,
	int scope,
	boolean nullable
    )
	throws SQLException 
    {
	// The scope is sent as decimal text and the flag as "1" or "0", since every metadata argument
	// travels as a string.
	String[] tps = {catalog, schema, table, String.valueOf (scope), nullable ? ONE : ZERO};
	return metaQuery (brid, tps);
    }

    /**
     * Get a description of a table's columns that are automatically
     * updated when any value in a row is updated.  They are
     * unordered.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI>SCOPE short => is not used
     *  <LI>COLUMN_NAME String => column name 
     *  <LI>DATA_TYPE short => SQL data type from java.sql.Types
     *  <LI>TYPE_NAME String => Data source dependent type name
     *  <LI>COLUMN_SIZE int => precision 
     *  <LI>BUFFER_LENGTH int => length of column value in bytes
     *  <LI>DECIMAL_DIGITS short	=> scale 
     *  <LI>PSEUDO_COLUMN short => is this a pseudo column 
     *      like an Oracle ROWID
     *      <UL>
     *      <LI> versionColumnUnknown - may or may not be pseudo column
     *      <LI> versionColumnNotPseudo - is NOT a pseudo column
     *      <LI> versionColumnPseudo - is a pseudo column
     *      </UL>
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria
     * @param schema a schema name; "" retrieves those without a schema
     * @param table a table name 
     * @return each row is a column description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getVersionColumns (
	String catalog,
	String schema,
	String table
    )
	throws SQLException
    {
	String[] tps = {catalog, schema, table};
	return metaQuery (vcol, tps);
    }

    /**
     * Get a description of a table's primary key columns.  They
     * are ordered by COLUMN_NAME.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI>TABLE_CAT String => table catalog (may be null)
     *  <LI>TABLE_SCHEM String => table schema (may be null)
     *  <LI>TABLE_NAME String => table name 
     *  <LI>COLUMN_NAME String => column name 
     *  <LI>KEY_SEQ short => sequence number within primary key
     *  <LI>PK_NAME String => primary key name (may be null)
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schema a schema name pattern; "" retrieves those without
     *        a schema 
     * @param table a table name 
     * @return each row is a primary key column description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getPrimaryKeys (
	String catalog,
	String schema,
	String table
    )
	throws SQLException
    {
	String[] tps = {catalog, schema, table};
	return metaQuery (pkey, tps);
    }
   
    /**
     * Get a description of the primary key columns that are 
     * referenced by a table's foreign key columns (the primary keys
     * imported by a table).  They are ordered by PKTABLE_CAT, 
     * PKTABLE_SCHEM, PKTABLE_NAME, and KEY_SEQ.
     *
     * <P>Each primary key column description has the following columns:
     *  <OL>
     *  <LI>PKTABLE_CAT String => primary key table catalog (may be null)
     *  <LI>PKTABLE_SCHEM String => primary key table schema (may be null)
     *  <LI>PKTABLE_NAME String => primary key table name 
     *  <LI>PKCOLUMN_NAME String => primary key column name 
     *  <LI>FKTABLE_CAT String => foreign key table catalog (may be null)
     *      being exported (may be null)
     *  <LI>FKTABLE_SCHEM String => foreign key table schema (may be null)
     *      being exported (may be null)
     *  <LI>FKTABLE_NAME String => foreign key table name 
     *      being exported 
     *  <LI>FKCOLUMN_NAME String => foreign key column name 
     *      being exported 
     *  <LI>KEY_SEQ short => sequence number within foreign key
     *  <LI>UPDATE_RULE short => What happens to 
     *       foreign key when primary is updated:
     *      <UL>
     *      <LI> importedNoAction - do not allow update of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - change imported key to agree 
     *               with primary key update 
     *      <LI> importedKeySetNull - change imported key to NULL
     *               if its primary key has been updated 
     *      <LI> importedKeySetDefault - change imported key to default 
     *               values if its primary key has been updated.
     *      <LI> importedKeyRestrict - same as importedKeyNoAction
     *              (for ODBC 2.x compatibility)
     *      </UL>
     *  <LI>DELETE_RULE short => What happens to 
     *      the foreign key when primary is deleted.
     *      <UL>
     *      <LI> importedKeyNoAction - do not allow delete of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - delete rows that import a 
     *               deleted key 
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been deleted 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *               (for ODBC 2.x compatibility)
     *      <LI> importedKeySetDefault - change imported key to default if 
     *             its primary key has been deleted 
     *      </UL>       
     *  <LI>FK_NAME String => foreign key name (may be null)
     *  <LI>PK_NAME String => primary key name (may be null)
     *  <LI>DEFERRABILITY short => can the evaluation of foreign key 
     *      constraints be deferred until commit 
     *      <UL>
     *      <LI> importedKeyInitiallyDeferred - see SQL92 for definition 
     *      <LI> importedKeyInitiallyImmediate - see SQL92 for definition 
     *      <LI> importedKeyNotDeferrable - see SQL92 for definition 
     *      </UL>       
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schema a schema name; "" retrieves those without a schema
     * @param table a table name 
     * @return each row is a primary key column description 
     * @see #getExportedKeys
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getImportedKeys (
	String catalog,
	String schema,
	String table
    )
	throws SQLException
    {
	String[] tps = {catalog, schema, table};
	return metaQuery (impt, tps);
    }

    /**
     * Get a description of the foreign key columns that reference 
     * a table's primary key columns (the foreign keys exported by a 
     * table).  They are ordered by FKTABLE_CAT, FKTABLE_SCHEM, 
     * FKTABLE_NAME, and KEY_SEQ.
     *
     * <P>Each primary key column description has the following columns:
     *  <OL>
     *  <LI>PKTABLE_CAT String => primary key table catalog being imported 
     *      (may be null)
     *  <LI>PKTABLE_SCHEM String => primary key table schema being imported
     *      (may be null)
     *  <LI>PKTABLE_NAME String => primary key table name 
     *      being imported 
     *  <LI>PKCOLUMN_NAME String => primary key column name 
     *      being imported 
     *  <LI>FKTABLE_CAT String => foreign key table catalog (may be null)
     *  <LI>FKTABLE_SCHEM String => foreign key table schema (may be null)
     *  <LI>FKTABLE_NAME String  => foreign key table name 
     *  <LI>FKCOLUMN_NAME String => foreign key column name 
     *  <LI>KEY_SEQ short	=> sequence number within foreign key
     *  <LI>UPDATE_RULE short => What happens to 
     *      foreign key when primary is updated:
     *      <UL>
     *      <LI> importedNoAction - do not allow update of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - change imported key to agree 
     *               with primary key update 
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been updated 
     *      <LI> importedKeySetDefault - change imported key to default 
     *             if its primary key has been updated 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      </UL>
     *  <LI>DELETE_RULE short => What happens to 
     *       the foreign key when primary is deleted.
     *      <UL>
     *      <LI> importedKeyNoAction - do not allow delete of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - delete rows that import a deleted key 
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been deleted 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      <LI> importedKeySetDefault - change imported key to default 
     *             if its primary key has been deleted 
     *      </UL>
     *  <LI>FK_NAME String => foreign key name (may be null)
     *  <LI>PK_NAME String => primary key name (may be null)
     *  <LI>DEFERRABILITY short => can the evaluation of foreign key 
     *       constraints be deferred until commit 
     *      <UL>
     *      <LI> importedKeyInitiallyDeferred - see SQL92 for definition 
     *      <LI> importedKeyInitiallyImmediate - see SQL92 for definition 
     *      <LI> importedKeyNotDeferrable - see SQL92 for definition 
     *      </UL>
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schema a schema name; "" retrieves those without a schema
     * @param table a table name
     * @return each row is a foreign key column description 
     * @see #getImportedKeys
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getExportedKeys (
	String catalog,
	String schema,
	String table
    )
	throws SQLException
    {
	String[] tps = {catalog, schema, table};
	return metaQuery (xprt, tps);
    }
    
    /**
     * Get a description of the foreign key columns in the foreign key
     * table that reference the primary key columns of the primary key
     * table (describe how one table imports another's key.) This
     * should normally return a single foreign key/primary key pair
     * (most tables only import a foreign key from a table once.) They
     * are ordered by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, and
     * KEY_SEQ.
     * 
     * <P>Each foreign key column description has the following columns:
     *  <OL>
     *  <LI>PKTABLE_CAT String => primary key table catalog (may be null)
     *  <LI>PKTABLE_SCHEM String	=> primary key table schema (may be null)
     *  <LI>PKTABLE_NAME String => primary key table name 
     *  <LI>PKCOLUMN_NAME String => primary key column name 
     *  <LI>FKTABLE_CAT String => foreign key table catalog (may be null)
     *      being exported (may be null)
     *  <LI>FKTABLE_SCHEM String => foreign key table schema (may be null)
     *      being exported (may be null)
     *  <LI>FKTABLE_NAME String => foreign key table name 
     *      being exported 
     *  <LI>FKCOLUMN_NAME String => foreign key column name 
     *      being exported 
     *  <LI>KEY_SEQ short => sequence number within foreign key
     *  <LI>UPDATE_RULE short => What happens to 
     *        foreign key when primary is updated:
     *      <UL>
     *      <LI> importedNoAction - do not allow update of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - change imported key to agree 
     *               with primary key update 
     *      <LI> importedKeySetNull - change imported key to NULL if
     *               its primary key has been updated 
     *      <LI> importedKeySetDefault - change imported key to default 
     *               if its primary key has been updated 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      </UL>
     *  <LI>DELETE_RULE short => What happens to 
     *       the foreign key when primary is deleted.
     *      <UL>
     *      <LI> importedKeyNoAction - do not allow delete of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - delete rows that import a deleted key 
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been deleted 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      <LI> importedKeySetDefault - change imported key to default if 
     *               its primary key has been deleted 
     *      </UL>
     *  <LI>FK_NAME String => foreign key name (may be null)
     *  <LI>PK_NAME String => primary key name (may be null)
     *  <LI>DEFERRABILITY short => can the evaluation of foreign key 
     *        constraints be deferred until commit 
     *      <UL>
     *      <LI> importedKeyInitiallyDeferred - see SQL92 for definition 
     *      <LI> importedKeyInitiallyImmediate - see SQL92 for definition 
     *      <LI> importedKeyNotDeferrable - see SQL92 for definition 
     *      </UL>
     *  </OL>
     * 
     * @param parentCatalog a catalog name; "" retrieves those without a 
     *        catalog; null means drop catalog name from the selection
     *        criteria
     * @param parentSchema a schema name; "" retrieves those without a schema
     * @param parentTable the name of the table that exports the key
     * @param foreignCatalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param foreignSchema a schema name; "" retrieves those without a schema
     * @param foreignTable the name of the table that imports the key 
     * @return each row is a foreign key column description 
     * @see #getImportedKeys
     * @exception SQLException if a database access error occurs
     */
    
    public ResultSet getCrossReference (
	String parentCatalog,
	String parentSchema,
	String parentTable,
	String foreignCatalog,
	String foreignSchema,
	String foreignTable
    )
	throws SQLException
    {
	// Parent (primary key) triple first, then foreign triple; this positional order is what the
	// server receives.
	String[] tps =
	{
	   parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable
	};
	return metaQuery (xref, tps);
    }

    /**
     * Get a description of all the standard SQL types supported by
     * this database. They are ordered by DATA_TYPE and then by how 
     * closely the data type maps to the corresponding JDBC SQL type.
     *
     * <P>Each type description has the following columns:
     *  <OL>
     *  <LI>TYPE_NAME String => Type name 
     *  <LI>DATA_TYPE short => SQL data type from java.sql.Types
     *  <LI>PRECISION int => maximum precision 
     *  <LI>LITERAL_PREFIX String => prefix used to quote a literal 
     *      (may be null)
     *  <LI>LITERAL_SUFFIX String => suffix used to quote a literal	
          (may be null)
     *  <LI>CREATE_PARAMS String => parameters used in creating
     *      the type (may be null)
     *  <LI>NULLABLE short => can you use NULL for this type?
     *      <UL>
     *      <LI> typeNoNulls - does not allow NULL values 
     *      <LI> typeNullable - allows NULL values 
     *      <LI> typeNullableUnknown - nullability unknown 
     *      </UL>
     *  <LI>CASE_SENSITIVE boolean=> is it case sensitive? 
     *  <LI>SEARCHABLE short => can you use "WHERE" based on this type:
     *      <UL>
     *      <LI> typePredNone - No support 
     *      <LI> typePredChar - Only supported with WHERE .. LIKE 
     *      <LI> typePredBasic - Supported except for WHERE .. LIKE 
     *      <LI> typeSearchable - Supported for all WHERE ..
     *      </UL>
     *  <LI>UNSIGNED_ATTRIBUTE boolean => is it unsigned? 
     *  <LI>FIXED_PREC_SCALE boolean => can it be a money value? 
     *  <LI>AUTO_INCREMENT boolean => can it be used for an
     *      auto-increment value? 
     *  <LI>LOCAL_TYPE_NAME String => localized version of type name 
     *      (may be null)
     *  <LI>MINIMUM_SCALE short => minimum scale supported
     *  <LI>MAXIMUM_SCALE short => maximum scale supported
     *  <LI>SQL_DATA_TYPE int => unused
     *  <LI>SQL_DATETIME_SUB int => unused
     *  <LI>NUM_PREC_RADIX int => usually 2 or 10
     *  </OL>
     *
     * @return each row is a SQL type description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getTypeInfo()
	throws SQLException
    {
	return metaQuery (type, null);
    }

    /**
     * Get a description of a table's indices and statistics. They are
     * ordered by NON_UNIQUE, TYPE, INDEX_NAME, and ORDINAL_POSITION.
     *
     * <P>Each index column description has the following columns:
     *  <OL>
     *  <LI>TABLE_CAT String => table catalog (may be null)
     *  <LI>TABLE_SCHEM String => table schema (may be null)
     *  <LI>TABLE_NAME String => table name 
     *  <LI>NON_UNIQUE boolean => Can index values be non-unique? 
     *      false when TYPE is tableIndexStatistic
     *  <LI>INDEX_QUALIFIER String => index catalog (may be null);
     *      null when TYPE is tableIndexStatistic
     *  <LI>INDEX_NAME String => index name; null when TYPE is 
     *      tableIndexStatistic
     *  <LI>TYPE short => index type:
     *      <UL>
     *      <LI> tableIndexStatistic - this identifies table statistics 
     *           that are returned in conjuction with a table's index descriptions
     *      <LI> tableIndexClustered - this is a clustered index
     *      <LI> tableIndexHashed - this is a hashed index
     *      <LI> tableIndexOther - this is some other style of index
     *      </UL>
     *  <LI>ORDINAL_POSITION short => column sequence number 
     *      within index; zero when TYPE is tableIndexStatistic
     *  <LI>COLUMN_NAME String => column name; null when TYPE is 
     *      tableIndexStatistic
     *  <LI>ASC_OR_DESC String => column sort sequence, "A" => ascending 
     *      "D" => descending, may be null if sort sequence is not supported;
     *      null when TYPE is tableIndexStatistic
     *  <LI>CARDINALITY int => When TYPE is tableIndexStatistic then 
     *      this is the number of rows in the table; otherwise it is the 
     *      number of unique values in the index.
     *  <LI>PAGES int => When TYPE is  tableIndexStatisic then 
     *      this is the number of pages used for the table, otherwise it 
     *      is the number of pages used for the current index.
     *  <LI>FILTER_CONDITION String => Filter condition, if any.
     *      (may be null)
     *  </OL>
     *
     * @param catalog a catalog name; "" retrieves those without a
     *        catalog; null means drop catalog name from the selection
     *        criteria 
     * @param schema a schema name pattern; "" retrieves those without a
     *        schema 
     * @param table a table name 
     * @param unique when true, return only indices for unique values;
     *               when false, return indices regardless of whether 
     *               unique or not 
     * @param approximate when true, result is allowed to reflect 
     *                    approximate or out of data values; when false, 
     *                    results are requested to be accurate
     * @return each row is an index column description 
     * @exception SQLException if a database access error occurs
     */

    public ResultSet getIndexInfo (
	String catalog,
	String schema,
	String table,
	boolean unique,
	boolean approximate
    )
	throws SQLException
    {
	// The boolean options are encoded as "1" or "0" strings, after the three name arguments.
	String[] tps = {
	    catalog, schema, table, unique ? ONE : ZERO, approximate ? ONE : ZERO
	};
	return metaQuery (indx, tps);
    }

    // JDBC 2 to 4.2 additions: not supported by this driver.
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean deletesAreDetected(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Connection getConnection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getDatabaseMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getDatabaseMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getJDBCMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getJDBCMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getSQLStateType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean insertsAreDetected(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean locatorsUpdateCopy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean othersDeletesAreVisible(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean othersInsertsAreVisible(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean othersUpdatesAreVisible(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean ownDeletesAreVisible(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean ownInsertsAreVisible(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean ownUpdatesAreVisible(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsBatchUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsNamedParameters() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsResultSetType(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsSavepoints() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsStatementPooling() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean updatesAreDetected(int type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
