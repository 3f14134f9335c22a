/*
 * Reads and writes dated snapshots of friend summaries in the per-network tables, with rows
 * grouped by their fetch timestamp. open must succeed before any query or write, since each data
 * method first checks the database and throws otherwise; close releases the shared helper. A list
 * is saved under one timestamp, the newest timestamp is found with getLatestSnapshotTimestamp, and
 * rows for it are read back as objects or as uid strings. Older snapshots are removed with
 * deleteSnapshotsBefore.
 */
package calvovel.statune.persistence.friendsummary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.external.friendloader.summary.FriendSummary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@EBean
public class FriendSummariesDataSource {

    /**
     * The table name is appended at call time, so the query reads the largest timestamp in
     * whichever table is passed.
     */
    private static final String SQL_GET_LATEST_TIMESTAMP = "SELECT MAX("
            + calvovel.statune.persistence.statune.Column.FETCH_TIMESTAMP.getColumnName() + ") FROM ";

    private static final String SQL_SNAPSHOT_SELECTION = calvovel.statune.persistence.statune.Column.FETCH_TIMESTAMP.getColumnName()
            + " = ? ";

    private static final String SQL_SNAPSHOT_DELETE_SELECTION = calvovel.statune.persistence.statune.Column.FETCH_TIMESTAMP
            + " < ?";

    @Bean
    FriendSummarySQLiteHelper mDBHelper;

    // Database fields
    private SQLiteDatabase mDatabase;

    public boolean isOpen() {
        return mDatabase != null && mDatabase.isOpen();
    }

    /**
     * Does nothing when already open, so repeated calls keep the same database handle.
     */
    public void open() throws SQLException {
        if (!isOpen()) {
            mDatabase = mDBHelper.getWritableDatabase();
        }
    }

    /**
     * Closing the helper closes its database, so isOpen turns false and a later open fetches a
     * fresh handle.
     */
    public void close() {
        if (isOpen()) {
            mDBHelper.close();
        }
    }

    public int deleteSnapshotsBefore(Table table, Long timestamp) throws SQLException {
        assertDBAccessible();
        String[] args = new String[]{Long.toString(timestamp)};
        return mDatabase.delete(table.toString(), SQL_SNAPSHOT_DELETE_SELECTION, args);
    }

    /**
     * All inserts share one transaction: if any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back the whole list. Pass a nonzero timestamp, since null or 0
     * makes each row take its own current time and the rows may then not form one snapshot.
     */
    public void saveSnapshot(Table table, List<FriendSummary> values, Long timestamp) throws SQLException {
        assertDBAccessible();
        try {
            mDatabase.beginTransaction();
            for (FriendSummary value : values) {
                saveSnapshot(table, value, timestamp);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    public long saveSnapshot(Table table, FriendSummary values, Long timestamp) throws SQLException {
        assertDBAccessible();
        return mDatabase.insertOrThrow(table.toString(), null, FriendSummarySQLiteHelper.dehydrate(values, timestamp));
    }

    /**
     * A timestamp of zero or below returns an empty list without touching the database, so this
     * works even when closed; it pairs with the -1 that getLatestSnapshotTimestamp can return.
     */
    public List<FriendSummary> getSnapshot(Table table, Long timestamp) throws SQLException {
        List<FriendSummary> rv = null;
        if (timestamp <= 0) {
            // no valid snapshot timestamp: return an empty list
            rv = new ArrayList<FriendSummary>(0);
        } else {
            assertDBAccessible();
            Cursor cursor = null;
            try {
                String[] selectionArgs = new String[]{Long.toString(timestamp)};
                cursor = mDatabase.query(table.toString(), null, SQL_SNAPSHOT_SELECTION, selectionArgs, null, null, null, null);
                rv = new ArrayList<FriendSummary>();
                while (cursor.moveToNext()) {
                    rv.add(FriendSummarySQLiteHelper.hydrate(cursor));
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return rv;
    }
    public List<String> getIdListOfSnapshot(Table table, Long timestamp) throws SQLException {
        List<String> rv = null;
        if (timestamp <= 0) {
            rv = new ArrayList<String>(0);
        } else {
            assertDBAccessible();
            Cursor cursor = null;
            try {
                // Only uid is selected, which is why each value is read from index 0.
                String[] columns = new String[]{ Column.UID.getColumnName() };
                String[] selectionArgs = new String[]{ Long.toString(timestamp) };
                cursor = mDatabase.query(table.toString(), columns, SQL_SNAPSHOT_SELECTION, selectionArgs, null, null, null, null);
                rv = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    rv.add(cursor.getString(0));
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return rv;
    }

    public Long getLatestSnapshotTimestamp(Table table) throws SQLException {
        assertDBAccessible();
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(SQL_GET_LATEST_TIMESTAMP + table, null);
            // Returns -1 when the cursor has no rows; a caller can pass the result directly to
            // getSnapshot.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            } else {
                return -1L;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Swallows any close failure so it cannot replace an exception already leaving a finally
     * block.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void assertDBAccessible() throws SQLException {
        if (!isOpen()) {
            throw new SQLException("");
        }
    }

}
