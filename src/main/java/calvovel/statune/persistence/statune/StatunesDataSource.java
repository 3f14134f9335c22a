/*
 * Stores and reads lists of Statune as timestamped snapshots in the tables named by Table. Callers
 * must call open() first; the data methods check that the database is open and throw SQLException
 * otherwise. Saving an array writes all rows in one transaction under one shared timestamp.
 * getLatestSnapshotTimestamp finds the newest such value, getSnapshot loads the rows carrying it,
 * and deleteSnapshotsBefore removes older ones.
 */
package calvovel.statune.persistence.statune;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.Statune;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@EBean
public class StatunesDataSource {
	private SQLiteDatabase mDatabase;

	@Bean
	StatuneSQLiteHelper mDBHelper;

	private static final String SQL_GET_LATEST_TIMESTAMP = "SELECT MAX("
			+ Column.FETCH_TIMESTAMP.getColumnName() + ") FROM ";

	private static final String SQL_SNAPSHOT_SELECTION = Column.FETCH_TIMESTAMP
			.getColumnName() + " = ? ";

	/**
	 * Relies on Column.toString returning the column name, giving "_fetch_timestamp < ?".
	 */
	private static final String SQL_SNAPSHOT_DELETE_SELECTION = Column.FETCH_TIMESTAMP
			+ " < ?";

	public StatunesDataSource() {
		super();
	}

	public boolean isOpen() {
		return mDatabase != null && mDatabase.isOpen();
	}

	/**
	 * Calling open twice is harmless, because the database is fetched from the helper only when
	 * not already open.
	 */
	public void open() throws SQLException {
		if (!isOpen()) {
			mDatabase = mDBHelper.getWritableDatabase();
		}
	}

	/**
	 * The helper is shared, so closing it also closes the database object that other data sources
	 * hold; those data sources then report not open.
	 */
	public void close() {
		if (isOpen()) {
			mDBHelper.close();
		}
	}

	public long saveSnapshot(Table table, Statune statune) throws SQLException {
		return saveSnapshot(table, statune, null);
	}

	public long saveSnapshot(Table table, Statune statune, Long fetchTimeStamp)
			throws SQLException {
		assertDBAccessible();
		// Returns the new row ID. insertOrThrow reports failure with Android's unchecked
		// SQLException, not the declared java.sql one.
		return mDatabase.insertOrThrow(table.toString(), null, StatuneSQLiteHelper
				.dehydrate(statune, fetchTimeStamp));
	}

	public void saveSnapshot(Table table, Statune[] statunes)
			throws SQLException {
		// One timestamp taken here is shared by every row, which is what makes them a single
		// snapshot.
		saveSnapshot(table, statunes, System.currentTimeMillis());
	}

	/**
	 * A null or zero timestamp is resolved per row in dehydrate, so rows saved that way may get
	 * differing values.
	 */
	public void saveSnapshot(Table table, Statune[] statunes,
			Long fetchTimeStamp) throws SQLException {
		assertDBAccessible();
		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every row of the batch.
		try {
			mDatabase.beginTransaction();
			for (Statune statune : statunes) {
				saveSnapshot(table, statune, fetchTimeStamp);
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	public int deleteSnapshotsBefore(Table table, Long fetchTimeStamp)
			throws SQLException {
		assertDBAccessible();
		// Deletes only rows strictly older than the given time. Passing the latest timestamp keeps
		// just the newest snapshot.
		String[] args = { Long.toString(fetchTimeStamp) };
		return mDatabase.delete(table.toString(), SQL_SNAPSHOT_DELETE_SELECTION,
				args);
	}

	public long getLatestSnapshotTimestamp(Table table) throws SQLException {
		assertDBAccessible();
		Cursor cursor = null;
		try {
			// An aggregate always yields one row. On an empty table its value is NULL, which
			// getLong returns as 0, and getSnapshot treats 0 as no snapshot.
			cursor = mDatabase.rawQuery(SQL_GET_LATEST_TIMESTAMP + table, null);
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

	public List<Statune> getSnapshot(Table table, Long snapshotTimestamp)
			throws SQLException {
		// Non-positive timestamps, including the 0 from an empty table, return an empty list
		// without touching the database.
		if (snapshotTimestamp <= 0) {
			return new ArrayList<Statune>(0);
		}
		assertDBAccessible();
		Cursor cursor = null;
		try {
			String[] selectionArgs = { Long.toString(snapshotTimestamp) };
			// The null projection selects every column in table order, which the ordinal lookups
			// in hydrate depend on.
			cursor = mDatabase.query(table.toString(), null,
					SQL_SNAPSHOT_SELECTION, selectionArgs, null, null, null,
					null);
			List<Statune> statunes = new ArrayList<Statune>();
			while (cursor.moveToNext()) {
				statunes.add(StatuneSQLiteHelper.hydrate(cursor));
			}
			return statunes;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Close failures are swallowed so they cannot replace the result or exception leaving the
	 * finally block.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
	}

	private void assertDBAccessible() throws SQLException {
		if (!isOpen()) {
			throw new SQLException("");
		}
	}
}
