/*
 * Prefetches result-set rows on a background thread into a ring buffer that next hands to the
 * result set's columns. run holds the statement lock for each fetch and asks only for as many rows
 * as there are free slots. It sleeps once more than half the ring is full, and next wakes it when
 * the count falls back to half. cEnd and cPos are the write and read positions and nRow the filled
 * count, all changed under this object's monitor.
 */
package ids.sql;

import java.sql.SQLException;

public class IDSRSCache extends Thread
{
    private IDSStatement stmt;
    private volatile boolean dead;
    private byte cache[][][];
    private int cPos, cEnd, nRow;
    private int want;
    private int idle;
    private int size;

    private Exception xcept;

    protected IDSRSCache (IDSResultSet rs)
    {
        size = (stmt = rs.stmt).getCacheSize();
        cache = new byte[size][stmt.getColumnCount()][];
    }

    // fetches rows ahead of the reader into the ring buffer
    public void run ()
    {
        int n = size;
        try {
            for (; ; ) {
                int got;
                synchronized (stmt.lock) {
                    if (dead) break;
                    stmt.request (IDSSocket.FETCH | IDSSocket.ROWS);
                    stmt.sendInt (n);
                    stmt.verify (200);
                    for (got = 0; got < n; ++got) {
                        byte b[][] = cache[cEnd];
                        int count = stmt.readInt();
                        if (count < 0) break;
                        // A row with more values than columns carries one leading int, which is
                        // read and dropped.
                        if (count > b.length) {
                            stmt.readInt();
                            --count;
                        }
                        for (int i = 0; i < count; ++i) {
                            b[i] = stmt.readArray();
                        }
                        synchronized (this) {
                            if (++cEnd == size) cEnd = 0;
                            ++nRow;
                            if (want > 0 && nRow >= want) {
                                want = 0;
                                notify();
                            }
                        }
                    }
                }
                if (got < n) break;
                synchronized (this) {
                    // With size 10, the thread rests after a fetch leaves more than 5 rows. next
                    // wakes it at 5, and n = 10 - 5 asks for the 5 free slots.
                    if (nRow > (size >> 1)) {
                        if (idle++ < 0) { idle = 1; notify(); }
                        wait();
                    }
                    n = size - nRow;
                }
            }
        }
        catch (InterruptedException e) {}
        catch (Exception e) { xcept = e; }
        dead = true;
    }

    public void close ()
    {
        synchronized (stmt.lock) {
            dead = true;
            interrupt();
        }
    }

    public boolean next (IDSResultSet rs) throws SQLException
    {
        int n = 0;
        try {
            synchronized (this) {
                for (; nRow < 1 && !dead; ) {
                    want = 1;
                    wait (10L);
                }
                n = nRow;
            }
        } catch (InterruptedException e) { stmt.onException (e); }

        // With no row left and no fetcher running, the row number is negated, the ring is dropped
        // and any fetch error is raised.
        if (n < 1) {
            rs.currentRow = -rs.currentRow;
            cache = null;
            if (xcept != null) stmt.onException (xcept);
            return false;
        }

        rs.currentRow++;
        IDSColumn column[] = rs.columns;
        byte b[][] = cache[cPos];
        for (n = column.length; --n > 0; ) {
            column[n].binary = b[n - 1];
            column[n].szValue = null;
            column[n].lob = null;
        }

        synchronized (this) {
            if (++cPos == size) cPos = 0;
            if (--nRow <= (size >> 1) && idle > 0) {
                idle = 0;
                notify();
            }
        }
        return true;
    }
}
