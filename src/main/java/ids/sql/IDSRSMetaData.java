/*
 * Builds JDBC result-set metadata over the result set's own IDSColumn array, which is 1-based with
 * slot 0 unused. The constructor asks the server for column info under the statement lock and
 * fills in flags, display size and five name strings for each column. Other fields read by the
 * getters come as those shared objects already hold them. Each getter indexes the array with the
 * JDBC column number directly, so an index past the count throws ArrayIndexOutOfBoundsException.
 */
package ids.sql;

import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class IDSRSMetaData implements ResultSetMetaData
{
    protected IDSColumn columns[];

    protected IDSRSMetaData (IDSResultSet rs) throws SQLException
    {
        IDSStatement stmt = rs.stmt;
        IDSColumn columns[] = rs.columns;
        try {
            int i;
            synchronized (stmt.lock) {
                stmt.request (IDSSocket.INFO | IDSSocket.COL);
                stmt.sendInt (0);
                stmt.verify (200);
                // The server sends the column count negated.
                i = -stmt.readInt();
                for (int n = 1; n <= i; ++n) {
                    columns[n].dwFlags = stmt.read (4);
                    columns[n].fDispSize = stmt.read (4);
                    columns[n].szLabel = stmt.readString();
                    columns[n].szTable = stmt.readString();
                    columns[n].szSchema = stmt.readString();
                    columns[n].szCatalog = stmt.readString();
                    columns[n].szColType = stmt.readString();
                }
            }
        } catch (IOException e) { stmt.onException (e); }
        // The same array is kept, not a copy, so the data read above also shows up in the result
        // set's columns.
        this.columns = columns;
    }

    public int getColumnCount () throws SQLException
    {
        // Slot 0 is unused, so an array of length 4 reports 3 columns.
        return columns.length - 1;
    }

    public boolean isAutoIncrement (int i/*1-based*/) throws SQLException
    {
        if ((columns[i].dwFlags & IDSColumn.autoIncrement) != 0) return true;
        return false;
    }

    public boolean isCaseSensitive (int i) throws SQLException
    {
        if ((columns[i].dwFlags & IDSColumn.caseSensitive) != 0) return true;
        return false;
    }

    public boolean isSearchable (int i) throws SQLException
    {
        if (columns[i].searchability() != IDSColumn.unsearchable) return true;
        return false;
    }

    public boolean isCurrency (int i) throws SQLException
    {
        if ((columns[i].dwFlags & IDSColumn.currency) != 0) return true;
        return false;
    }

    public int isNullable (int i) throws SQLException
    {
        // Only the low two bits of fNullable count here; the higher bits hold other flags, such as
        // those isSigned tests.
        return columns[i].fNullable & 0x03;
    }

    public boolean isSigned (int i) throws SQLException
    {
        IDSColumn column = columns[i];
        // When bits 0x70 of fNullable equal 0x30, the column's signed flag decides; otherwise, bit
        // 8 set means unsigned.
        if ((column.fNullable & 0x70) == 0x30)
        {
            if ((column.dwFlags & IDSColumn.signed) != 0) return true;
            return false;
        }
        if ((column.fNullable & 8) != 0) return false;
        return true;
    }

    public int getColumnDisplaySize (int i) throws SQLException
    {
        return columns[i].fDispSize;
    }

    public String getColumnLabel (int i) throws SQLException
    {
        return columns[i].szLabel;
    }

    public String getColumnName (int i) throws SQLException
    {
        return columns[i].szColName;
    }

    public String getSchemaName (int i) throws SQLException
    {
        return columns[i].szSchema;
    }

    public int getPrecision (int i) throws SQLException
    {
        return columns[i].cbColDef;
    }

    public int getScale (int i) throws SQLException
    {
        return columns[i].ibScale;
    }

    public String getTableName (int i) throws SQLException
    {
        return columns[i].szTable;
    }

    public String getCatalogName (int i) throws SQLException
    {
        return columns[i].szCatalog;
    }

    public int getColumnType (int i) throws SQLException
    {
        return columns[i].fSqlType;
    }

    public String getColumnTypeName (int i) throws SQLException
    {
        return columns[i].szColType;
    }

    public boolean isReadOnly (int i) throws SQLException
    {
        // isReadOnly, isWritable and isDefinitelyWritable each test for one exact value of
        // writability().
        if (columns[i].writability() != IDSColumn.readOnly) return false;
        return true;
    }

    public boolean isWritable (int i) throws SQLException
    {
        if (columns[i].writability() != IDSColumn.writable) return false;
        return true;
    }

    public boolean isDefinitelyWritable (int i) throws SQLException
    {
        if (columns[i].writability() != IDSColumn.definitelyWritable) return false;
        return true;
    }

    // JDBC 2 to 4.2 additions: not supported by this driver.
    public String getColumnClassName(int i) throws SQLException { return columns[i].className(); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
