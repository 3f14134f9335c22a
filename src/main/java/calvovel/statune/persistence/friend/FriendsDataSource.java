/*
 * Stores and reads time-stamped snapshots of the friend list in the friends table. Callers call
 * open() first to get the writable database from the shared helper; every read or write then
 * checks that the database is open and throws SQLException if not. A snapshot is the set of rows
 * sharing one fetch timestamp. saveSnapshot writes a list in one transaction,
 * getLatestSnapshotTimestamp finds the newest timestamp, getSnapshot and getIdListOfSnapshot read
 * the rows for a timestamp, and deleteSnapshotsBefore removes older ones.
 */
package calvovel.statune.persistence.friend;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.Friend;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@EBean
public class FriendsDataSource {
	@Bean
    FriendSQLiteHelper mDBHelper;
	private SQLiteDatabase mDatabase;

	/**
	 * The table name is appended at query time; the query returns the largest fetch timestamp.
	 */
	private static final String SQL_GET_LATEST_TIMESTAMP = "SELECT MAX("
	        + calvovel.statune.persistence.statune.Column.FETCH_TIMESTAMP.getColumnName()
	        + ") FROM ";
	
	private static final String SQL_SNAPSHOT_SELECTION = calvovel.statune.persistence.statune.Column.FETCH_TIMESTAMP.getColumnName() + " = ? ";
	/**
	 * Strict less-than keeps the snapshot whose timestamp is passed in.
	 */
	private static final String SQL_SNAPSHOT_DELETE_SELECTION = calvovel.statune.persistence.statune.Column.FETCH_TIMESTAMP + " < ?";

	public boolean isOpen() {
		return mDatabase != null && mDatabase.isOpen();
	}
	
    public void open() throws SQLException {
        if (!isOpen()) {
        	mDatabase = mDBHelper.getWritableDatabase();
        }
    }

    /**
     * Closing the helper closes the database it handed out, which other data sources sharing the
     * singleton helper also use.
     */
    public void close() {
    	if (isOpen()) {
    		mDBHelper.close();
    	}
    }
	
    /**
     * Returns the number of rows deleted; with snapshots at 100 and 200, an argument of 200
     * removes only the rows stamped 100.
     */
    public int deleteSnapshotsBefore(Long timestamp) 
    		throws SQLException {
    	assertDBAccessible();    	
		String[] selectionArgs = {Long.toString(timestamp)}; 
    	return mDatabase.delete(FriendSQLiteHelper.TABLE_NAME, SQL_SNAPSHOT_DELETE_SELECTION, selectionArgs);
    }

	public void saveSnapshot(List<Friend> list, Long timestamp) 
			throws SQLException {
		assertDBAccessible();
		try {
			// The inserts commit together or not at all: endTransaction rolls back unless
			// setTransactionSuccessful was reached, for example when insertOrThrow throws part way
			// through.
			mDatabase.beginTransaction();
			for (Friend item : list) {
				// Pass a non-null, non-zero timestamp so all rows share one value; with null, each
				// row gets the clock time of its own insert.
				saveSnapshot(item, timestamp);
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	public long saveSnapshot(Friend friend, Long timestamp) throws SQLException {
		assertDBAccessible();    	
		return mDatabase.insertOrThrow(
				FriendSQLiteHelper.TABLE_NAME,
				null,
				FriendSQLiteHelper.dehydrate(friend, timestamp));
	}
	
	public List<Friend> getSnapshot(Long timestamp) 
			throws SQLException {	    	
		// Zero or negative timestamps, including the -1 from getLatestSnapshotTimestamp, return an
		// empty list before the open check, so no exception is thrown then.
		if (timestamp <= 0) {
			return new ArrayList<Friend>(0);
		}
		assertDBAccessible();
		Cursor cursor = null;
		try {
			String[] selectionArgs = {Long.toString(timestamp)};
			// A null projection returns all columns in table order, which hydrate relies on.
			cursor = mDatabase.query(FriendSQLiteHelper.TABLE_NAME, null, 
					SQL_SNAPSHOT_SELECTION, selectionArgs, 
					null, null, null, null);
			List<Friend> rval = new ArrayList<Friend>();
			while (cursor.moveToNext()) {
				rval.add(FriendSQLiteHelper.hydrate(cursor));
			}
			return rval;
		} finally {
			closeCursor(cursor);
		}
	}

	public List<String> getIdListOfSnapshot(Long timestamp) 
			throws SQLException {
		if (timestamp <= 0) {
			return new ArrayList<String>(0);
		}
		assertDBAccessible();
		Cursor cursor = null;
		try {
			// Fetches only the column named by the friendsummary Column UID constant and reads it
			// as a string from index 0.
			String[] columns = {calvovel.statune.persistence.friendsummary.Column.UID.getColumnName()};
			String[] selectionArgs = {Long.toString(timestamp)};
			cursor = mDatabase.query(FriendSQLiteHelper.TABLE_NAME, columns, 
					SQL_SNAPSHOT_SELECTION, selectionArgs, 
					null, null, null, null);
			List<String> rval = new ArrayList<String>();
			while (cursor.moveToNext()) {
				rval.add(cursor.getString(0));
			}
			return rval;
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Returns the largest fetch timestamp in the table, or -1 when the cursor has no rows.
	 */
	public Long getLatestSnapshotTimestamp()
            throws SQLException {
		assertDBAccessible();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(SQL_GET_LATEST_TIMESTAMP + FriendSQLiteHelper.TABLE_NAME, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getLong(0);
			} else {
				return -1l;
			}
		} finally {
			closeCursor(cursor);	
		}			
	}

	/**
	 * Close failures are swallowed so the cleanup in finally blocks never replaces the method's
	 * own result or exception.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && ! cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Throws java.sql.SQLException with an empty message when open() has not been called or the
	 * database has been closed.
	 */
	private void assertDBAccessible() throws SQLException {
		if (! isOpen()) {
			throw new SQLException("");
		}
	}
}
