/*
 * Creates and rebuilds the SQLite schema and converts Statune objects to and from rows. Every
 * table in Table gets the same column layout from Column, plus an index on the fetch timestamp,
 * because rows are grouped into snapshots by that timestamp. hydrate reads a cursor by Column
 * ordinal and dehydrate builds insert values keyed by column name, so the two stay in step through
 * Column.
 */
package calvovel.statune.persistence.statune;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.entity.Statune;

@EBean(scope = Scope.Singleton)
public class StatuneSQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "statunes.db";
	private static final int DATABASE_VERSION = 1;

	public StatuneSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String columnsPart = Column.printColumns();
		db.execSQL("BEGIN;");
		for (Table table : Table.values()) {
			db.execSQL("CREATE TABLE " + table + " " + columnsPart);

			// Yields names like idx_<table>__fetch_timestamp, with a double underscore because the
			// column name starts with one; onUpgrade builds the same name to drop the index.
			String idxName = "idx_" + table + "_" + Column.FETCH_TIMESTAMP;
			db.execSQL("CREATE INDEX IF NOT EXISTS " + idxName + " ON "
					+ table + " (" + Column.FETCH_TIMESTAMP + ")");
		}
		db.execSQL("COMMIT;");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards all stored snapshots: each table and its index are dropped, then
		// recreated by onCreate.
		for (Table table : Table.values()) {
			String idxName = "idx_" + table + "_" + Column.FETCH_TIMESTAMP;
			db.execSQL("DROP TABLE IF EXISTS " + table);
			db.execSQL("DROP INDEX IF EXISTS " + idxName);
		}
		onCreate(db);
	}

	/**
	 * Reads by position, so the cursor must return every column in Column declaration order, as a
	 * null-projection query on these tables does. The _id and timestamp columns are not read.
	 * IS_DEFAULT is read back as true for any non-zero value.
	 */
	public static Statune hydrate(Cursor cursor) {
		Statune statune = new Statune();
		statune.setStatuneId(cursor.getInt(Column.STATUNE_ID.ordinal()));
		statune.setStatuneName(cursor.getString(Column.STATUNE_NAME.ordinal()));
		statune.setDescription(cursor.getString(Column.DESCRIPTION.ordinal()));
		statune.setDefault(cursor.getInt(Column.IS_DEFAULT.ordinal()) != 0);
		statune.setRecommendation(cursor.getInt(Column.RECOMMENDATION.ordinal()));
		statune.setStatuneStatusId(cursor.getInt(Column.STATUNE_STATUS_ID.ordinal()));
		statune.setPrice(cursor.getDouble(Column.PRICE.ordinal()));
		statune.setImageUrl(cursor.getString(Column.IMAGE_URL.ordinal()));
		statune.setImageUrl2(cursor.getString(Column.IMAGE_URL2.ordinal()));
		return statune;
	}

	public static ContentValues dehydrate(Statune statune) {
		return dehydrate(statune, null);
	}

	/**
	 * _id is left out so SQLite assigns it on insert. A null or zero timestamp is replaced by the
	 * current time in milliseconds, so every row gets a snapshot key; rows belong to one snapshot
	 * only when callers pass them the same non-zero value.
	 */
	public static ContentValues dehydrate(Statune statune, Long fetchTimeStamp) {
		ContentValues cv = new ContentValues();
		cv.put(Column.STATUNE_ID.getColumnName(), statune.getStatuneId());
		cv.put(Column.STATUNE_NAME.getColumnName(), statune.getStatuneName());
		cv.put(Column.DESCRIPTION.getColumnName(), statune.getDescription());
		// Booleans are stored as 1 or 0, matching the non-zero test in hydrate.
		cv.put(Column.IS_DEFAULT.getColumnName(), statune.isDefault() ? 1 : 0);
		cv.put(Column.RECOMMENDATION.getColumnName(), statune.getRecommendation());
		cv.put(Column.STATUNE_STATUS_ID.getColumnName(), statune.getStatuneStatusId());
		cv.put(Column.PRICE.getColumnName(), statune.getPrice());
		cv.put(Column.IMAGE_URL.getColumnName(), statune.getImageUrl());
		cv.put(Column.IMAGE_URL2.getColumnName(), statune.getImageUrl2());

		if (fetchTimeStamp == null || fetchTimeStamp == 0) {
			fetchTimeStamp = System.currentTimeMillis();
		}
		cv.put(Column.FETCH_TIMESTAMP.getColumnName(), fetchTimeStamp);
		return cv;
	}
}
