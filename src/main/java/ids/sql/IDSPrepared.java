/*
 * Buffers a prepared statement's parameters on the client and sends them to the server as one
 * batch when it runs. Each setter appends a descriptor to the int list reg: a request code, the
 * parameter index, the SQL type and sometimes one more int. It also queues the value in batch as a
 * String, a byte array, null or an IDSStream. execute writes each descriptor, and sendParam takes
 * values from the front of batch in the same order. Stream values wait in streams until the server
 * asks for them after EXEC. Both buffers are emptied after every execute.
 */
package ids.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

public class IDSPrepared extends IDSStatement implements PreparedStatement
{
    /**
     * Holds stream values by parameter, in slot index - 1. sendParam fills it and execute reads it
     * when the server asks for stream data by number.
     */
    protected Vector streams;
    /**
     * Values in setter order. sendParam removes element 0 for every descriptor except the OUT
     * form, so this order must match the order of descriptors in reg.
     */
    protected Vector batch;

    /**
     * A flat list of descriptor ints, of which size are in use. It starts with room for 32 and
     * regInt doubles it.
     */
    protected int reg [];
    protected int size;

    /**
     * Ors 0x400 into the concurrency passed to the superclass, and submits the query text, if any,
     * before the parameter buffers are created.
     */
    protected IDSPrepared
        ( String q, IDSConnection c, int typ, int conc )
        throws SQLException
    {
        super (c, typ, conc | 0x400);
        if (q != null) prepare (q);
        streams = new Vector();
        batch = new Vector();
        reg = new int[32];
    }

    /**
     * Grows right after the write that fills the array, so the next write always has room: the
     * 32nd int doubles the array to 64.
     */
    protected void regInt (int n)
    {
        reg[size++] = n;
        if (size == reg.length) {
            int t[] = new int[size << 1];
            System.arraycopy (reg, 0, t, 0, size);
            reg = t;
        }
    }

    /**
     * Integer.MIN_VALUE as type writes the short entry (POST | INFO | OUT, index) with no type; any
     * other type writes (POST | INFO | IN, index, type).
     */
    protected void regCommon (int i, int type)
    {
        if (type == Integer.MIN_VALUE) {
            regInt (POST | INFO | OUT);
            regInt (i);
        }
        else {
            regInt (POST | INFO | IN);
            regInt (i);
            regInt (type);
        }
    }

    /**
     * Registers a stream as (IN code, -index, type, len) and queues an IDSStream. Codes 0 and 1
     * take the default branch with the byte stream as given, 2 is a UnicodeBig byte stream and 3
     * is a Reader. A null value becomes setNull with the given type.
     */
    protected void setStream
        ( int i, Object o, int len, int type, int code )
        throws SQLException
    {
        if (o == null) {
            setNull (i, type);
            return;
        }
        // t keeps the requested type so that case 3 can tell whether the bom toggle changed it.
        int t = type;

        IDSStream sOut = null;
        switch (code) {
        // Case 2 converts a UnicodeBig byte stream to characters, halving len to a char count,
        // and sends their encoded bytes as a byte stream (code 0) that ends with the characters.
        case 2:
            try {
                o = new IDSStream
                    ( null
                    , new InputStreamReader( (InputStream)o, "UnicodeBig" )
                    , null
                    , len >>= 1 );
            } catch (IOException e) { onException (e); }
            sOut = new IDSStream (this, (InputStream)o, 0, 0);
            break;
        default:
            sOut = new IDSStream (this, (InputStream)o, len, code);
            break;
        case 3:
            // A Reader is encoded with encoder, unless bom is negative and the column is not
            // Unicode, in which case encoding is null. When bom has bit 0x4000 the type is
            // toggled, and only then is len passed to the stream; otherwise it gets 0.
            String encoding = encoder;
            if (bom < 0 && notUnicode (i)) encoding = null;
            else type ^= bom & 0x4000;
            sOut = new IDSStream
                (this, (Reader)o, encoding, type != t ? len : 0);
        }

        // The negative index tells sendParam that one more int, len here, follows the type and
        // that the value is a stream to park. For a 200-byte case-2 stream, len is 100 by this
        // point.
        regCommon (-i, type);
        regInt (len);
        batch.addElement (sOut);
    }

    /**
     * Looks up the parameter's description in params by the low 16 bits of the index. Any runtime
     * failure there, such as no params or an index out of range, counts as Unicode, and so does
     * bit 0x200 of fNullable.
     */
    protected boolean notUnicode (int i)
    {
        try {
            i = params[i & 0xFFFF].fNullable;
        } catch (RuntimeException e) { return false; }
        if ((i & 0x200) != 0) return false;
        return true;
    }

    // low byte of code is the value's byte count, the rest the SQL type
    protected void setInt (int i, int l, int code) throws SQLException
    {
        // Example: 1028 is 4 * 256 + 4, which gives Types.INTEGER (4) toggled with 0x4000 and four
        // bytes. -1791 shifts down to -7 (Types.BIT) with one byte.
        regCommon (i, (code >> 8) ^ 0x4000);
        code &= 0xFF;
        byte buffer[] = new byte [code];
        // Writes the low bytes big-endian, reusing i and code as counters: l = 0x01020304 with 4
        // bytes gives 1, 2, 3, 4.
        for (i = 0; code-- > 0; ) {
            buffer[i++] = (byte)(l >> (code << 3));
        }
        batch.addElement (buffer);
    }

    /**
     * Same layout as setInt with a fixed count of eight bytes; type is reused as the counter once
     * it has been registered.
     */
    protected void setLong (int i, long l, int type) throws SQLException
    {
        regCommon (i, type ^ 0x4000);
        byte buffer[] = new byte [8];
        for (i = 0, type = 8; type-- > 0; ) {
            buffer[i++] = (byte)(l >> (type << 3));
        }
        batch.addElement (buffer);
    }

    public void setString (int i, Object o, int type) throws SQLException
    {
        // Sends the value's text. A null stays null and goes out in sendParam as a null byte
        // array.
        if (o != null) o = o.toString();
        regCommon (i, type);
        batch.addElement (o);
    }

    public void prepare (String q) throws SQLException
    {
        submit (q, PREP);
    }

    public ResultSet executeQuery () throws SQLException
    {
        // execute returns true only when the server reported a negative update count and a result
        // set was built.
        if (execute() == false)   throw new SQLException (NOT_QUERY);
        return resultSet;
    }

    public int executeUpdate () throws SQLException
    {
        if (execute() == true)   throw new SQLException (NOT_UPDATE);
        return updateCount;
    }

    public void setNull (int i, int type) throws SQLException
    {
        regCommon (i, type);
        batch.addElement (null);
    }

    public void setBoolean (int i, boolean b) throws SQLException
    {
        setInt (i, b? 1: 0, -1791);
    }

    public void setByte (int i, byte b) throws SQLException
    {
        setInt (i, b, -1535);
    }

    public void setShort (int i, short s) throws SQLException
    {
        setInt (i, s, 1282);
    }

    public void setInt (int i, int n) throws SQLException
    {
        setInt (i, n, 1028);
    }

    public void setLong (int i, long l) throws SQLException
    {
        setLong (i, l, Types.BIGINT);
    }

    public void setFloat (int i, float f) throws SQLException
    {
        setInt (i, Float.floatToIntBits (f), 1796);
    }

    public void setDouble (int i, double d) throws SQLException
    {
        setLong (i, Double.doubleToLongBits (d), Types.DOUBLE);
    }

    public void setBigDecimal (int i, BigDecimal bd) throws SQLException
    {
        setString (i, bd, Types.NUMERIC);
    }

    public void setString (int i, String s) throws SQLException
    {
        // Goes through setObject so that, when an encoder is set, the text is turned into bytes
        // according to the column's Unicode setting.
        setObject (i, s, Types.VARCHAR);
    }

    public void setBytes (int i, byte b[]) throws SQLException
    {
        regCommon (i, Types.VARBINARY);
        batch.addElement (b);
    }

    public void setDate (int i, Date d) throws SQLException
    {
        // Dates, times and timestamps travel as their toString text with the matching SQL type.
        setString (i, d, Types.DATE);
    }

    public void setTime (int i, Time t) throws SQLException
    {
        setString (i, t, Types.TIME);
    }

    public void setTimestamp (int i, Timestamp ts) throws SQLException
    {
        setString (i, ts, Types.TIMESTAMP);
    }

    public void setAsciiStream (int i, InputStream s, int l) throws SQLException
    {
        setStream (i, s, l, Types.LONGVARCHAR, 1);
    }

    public void setUnicodeStream (int i, InputStream s, int l) throws SQLException
    {
        setStream (i, s, l, Types.LONGVARCHAR, 2);
    }

    public void setBinaryStream (int i, InputStream s, int l) throws SQLException
    {
        setStream (i, s, l, Types.LONGVARBINARY, 0);
    }

    public void clearParameters () throws SQLException
    {
        // The local buffers are emptied before the server is told, so values queued earlier are
        // never sent, even when the request fails.
        batch.removeAllElements();
        size = 0;
        try {
            synchronized (lock) {
                request (POST | INFO | CLRP);
                verify (0);
            }
        }
        catch (IOException e) { onException (e); }
    }

    public void setObject
        ( int i, Object o, int type, int scale )
        throws SQLException
    {
        // Only a non-null, non-Boolean value with DECIMAL or NUMERIC keeps its scale. It is
        // registered under the negative index with scale as the extra int and sent as text; every
        // other case drops the scale.
        if (o == null || (o instanceof Boolean) ||
            ! (type == Types.DECIMAL || type == Types.NUMERIC))
        {
            setObject (i, o, type);
            return;
        }
        regCommon (-i, type);
        regInt (scale);
        batch.addElement (o.toString());
    }

    public void setObject (int i, Object o, int type) throws SQLException
    {

        int n;
        // Binary and character types are handled first, because their values go out as raw bytes
        // or streams. Anything else falls through to the Boolean, Number and Timestamp handling
        // and ends up as text.
        switch (type) {
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            if (o instanceof byte[]) {
                regCommon (i, type);
                batch.addElement (o);
                return;
            }
            else
            if (o instanceof InputStream) {
                setStream (i, o, 0, type, 0);
                return;
            }
            // A binary type with any other kind of value falls through to the common handling
            // below.
            break;
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
            // With an encoder, text becomes bytes: in the platform default charset when bom is
            // negative and the column is not Unicode, otherwise in encoder, with the type toggled
            // by bom bit 0x4000 as in setStream.
            if (encoder != null && o instanceof String) {
                try {
                    if (bom < 0 && notUnicode (i)) {
                        o = ((String)o).getBytes();
                    }
                    else {
                        o = ((String)o).getBytes (encoder);
                        type ^= bom & 0x4000;
                    }
                } catch (IOException e) {
                    onException (e);
                    return;
                }
                regCommon (i, type);
                batch.addElement (o);
                return;
            }
            else
            if (o instanceof InputStream) {
                setStream (i, o, 0, type, 1);
                return;
            }
            else
            if (o instanceof Reader) {
                setStream (i, o, 0, type, 3);
                return;
            }
            // Any other value for a character type, a Number included, is sent as its text.
            setString (i, o, type);
            return;
        default:
            break;
        }

        if (o instanceof Boolean) {
            // Booleans become 1 or 0 so that the Number switch below sends them as integers.
            o = new Integer (((Boolean)o).booleanValue() ? 1 : 0);
        }
        if (o instanceof Number) {
            // The cases fall through to build setInt's code. For INTEGER (4) it is 0x400 + 2 + 1 +
            // 1 = 1028, with four bytes; SMALLINT ends with two bytes, and BIT and TINYINT with
            // one, so BIT gives -1791 just as setBoolean does.
            n = type << 8;
            switch (type) {
            case Types.INTEGER:
                n += 2;
            case Types.SMALLINT:
                ++n;
            case Types.BIT:
            case Types.TINYINT:
                setInt (i, ((Number)o).intValue(), n + 1);
                break;
            case Types.BIGINT:
                setLong (i, ((Number)o).longValue());
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                setDouble (i, ((Number)o).doubleValue());
                break;
            case Types.REAL:
                setFloat (i, ((Number)o).floatValue());
                break;
            default:
                n = 0;
            }
            // n stays nonzero for every handled type, because none of those type codes is zero;
            // only the default case passes the number on as text.
            if (n != 0) return;
        }

        // Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.f..., so for DATE only the part
        // before the space is kept.
        if (o instanceof Timestamp) {
            String s = o.toString();
            n = s.indexOf (' ');
            if (type == Types.DATE) o = s.substring (0, n);
        }
        setString (i, o, type);
    }

    public void setObject (int i, Object o) throws SQLException
    {
        // Picks a setter by the value's runtime class. A null or unlisted value goes out as text,
        // or null, with Types.OTHER.
        if (o instanceof String)    { setString  (i, (String)o);    return; }
        if (o instanceof BigDecimal){ setBigDecimal (i,(BigDecimal)o); return; }
        if (o instanceof Boolean)   { setBoolean (i,(Boolean)o);    return; }
        if (o instanceof Byte)      { setByte    (i,(Byte)o);       return; }
        if (o instanceof Short)     { setShort   (i,(Short)o);      return; }
        if (o instanceof Integer)   { setInt     (i,((Integer)o).intValue());  return; }
        if (o instanceof Long)      { setLong    (i,((Long)o).longValue());    return; }
        if (o instanceof Float)     { setFloat   (i,(Float)o);      return; }
        if (o instanceof Double)    { setDouble  (i,(Double)o);     return; }
        if (o instanceof byte[])    { setBytes   (i,(byte[])o);     return; }
        if (o instanceof Date)      { setDate    (i,(Date)o);       return; }
        if (o instanceof Time)      { setTime    (i,(Time)o);       return; }
        if (o instanceof Timestamp) { setTimestamp (i,(Timestamp)o);return; }
        setObject (i, o, Types.OTHER);
    }

    public boolean execute () throws SQLException
    {
        int n;
        try {
            // The lock is held for the whole exchange. With parameters, it sends POST|INFO|BATCH,
            // then each descriptor with its value, then EXEC and INFO|BATCH; without parameters it
            // sends EXEC alone.
            synchronized (lock) {
                if (size != 0) {
                    request (POST | INFO | BATCH);
                    for (n = 0; n < size; ) {
                        int code = reg[n++];
                        request (code);
                        n = sendParam (n, code);
                    }
                    request (EXEC);
                    request (INFO | BATCH);
                }
                else {
                    request (EXEC);
                }
                // the server asks for stream data until it reports completion
                for (; verify (204) == false; ) {
                    n = readInt();
                    ((IDSStream)streams.elementAt(n - 1)).sendData();
                }
                updateCount = readInt();
                // A negative update count means the statement produced rows, which are read
                // through a new IDSResultSet.
                if (updateCount < 0) resultSet = new IDSResultSet (this);
            }
        }
        catch (IOException e) { onException (e); }
        finally {
            // Parameters are dropped even when the exchange fails, so the next execute needs every
            // parameter set again.
            batch.removeAllElements();
            size = 0;
        }
        if (updateCount >= 0) return false;
        return true;
    }

    /**
     * Sends one descriptor, starting just after its code, and returns the position of the next
     * code; n points at the parameter index on entry.
     */
    private int sendParam (int n, int code) throws IOException
    {
        int p;
        sendInt (p = reg[n++]);
        sendInt (reg[n++]);
        // The negative index form carries one extra int and gives the stream slot; the
        // POST | INFO | OUT form carries one int and no value.
        if (p < 0)   { sendInt (reg[n++]); p = -p; }
        else
        if (code == (POST | INFO | OUT)) { sendInt (reg[n++]); return n; }
        // Values come off the front of batch, in the order the setters queued them.
        Object o = batch.elementAt (0);
        batch.removeElementAt (0);
        if (o instanceof String) {
            sendArray ((String)o);
        }
        else
        if (o instanceof byte[] || o == null) {
            sendArray ((byte[])o);
        }
        else {
            // Streams are only stored here. The server later asks for them by number in execute,
            // so slot p - 1 holds the stream for parameter p.
            if (streams.size() < p) streams.setSize (p);
            streams.setElementAt (o, p - 1);
        }
        return n;
    }

    // JDBC 2 to 4.2 additions: not supported by this driver.
    public void addBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSetMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setArray(int parameterIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int parameterIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int parameterIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int parameterIndex, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNString(int parameterIndex, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setRef(int parameterIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setRowId(int parameterIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setURL(int parameterIndex, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
