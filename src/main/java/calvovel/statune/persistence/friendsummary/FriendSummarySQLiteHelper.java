/*
 * Creates and upgrades the friend summaries database: one table per Table constant, all with the
 * same columns from Column, plus an index on the fetch timestamp. hydrate turns a full-width
 * cursor row into a FriendSummary, and dehydrate turns one back into insert values with a
 * timestamp.
 */
package calvovel.statune.persistence.friendsummary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.external.friendloader.summary.FriendSummary;

@EBean(scope = Scope.Singleton)
public class FriendSummarySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "friend_summaries.db";

    /**
     * Raising this makes onUpgrade run on existing installs, which drops every table and its rows
     * before recreating them.
     */
    private static final int DATABASE_VERSION = 1;

    public FriendSummarySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String columns = Column.printColumns();
        database.execSQL("BEGIN;");
        for (Table t : Table.values()) {
            database.execSQL("CREATE TABLE " + t + " " + columns);
            // Example: for FACEBOOK this gives idx_facebook_friends__fetch_timestamp, the double
            // underscore coming from the column name's leading underscore.
            String idxName = "idx_" + t + "_" + Column.FETCH_TIMESTAMP;
            database.execSQL("CREATE INDEX IF NOT EXISTS " + idxName + " ON " + t + " (" + Column.FETCH_TIMESTAMP + ")");
        }
        database.execSQL("COMMIT;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Table t : Table.values()) {
            String idxName = "idx_" + t + "_" + Column.FETCH_TIMESTAMP;
            db.execSQL("DROP TABLE IF EXISTS " + t);
            db.execSQL("DROP INDEX IF EXISTS " + idxName);
        }
        onCreate(db);
    }

    /**
     * Reads by ordinal, so the cursor must carry all columns in table order, as a query with a
     * null projection does; that order matches Column because printColumns builds each table from
     * it.
     */
    public static FriendSummary hydrate(Cursor cursor) {
        FriendSummary friend = new FriendSummary();
        friend.setUID(cursor.getString(Column.UID.ordinal()));
        friend.setUsername(cursor.getString(Column.USERNAME.ordinal()));
        friend.setName(cursor.getString(Column.NAME.ordinal()));
        friend.setPictureURL(cursor.getString(Column.PICTURE_URL.ordinal()));
        return friend;
    }

    public static ContentValues dehydrate(FriendSummary friend) {
        return dehydrate(friend, null);
    }

    public static ContentValues dehydrate(FriendSummary friend, Long fetchTimestamp) {
        ContentValues values = new ContentValues();
        values.put(Column.UID.getColumnName(), friend.getUID());
        values.put(Column.USERNAME.getColumnName(), friend.getUsername());
        values.put(Column.NAME.getColumnName(), friend.getName());
        values.put(Column.PICTURE_URL.getColumnName(), friend.getPictureURL());
        // Null or 0 both mean no timestamp was given, and the current time in milliseconds is used
        // instead.
        if (fetchTimestamp == null || fetchTimestamp == 0) {
            fetchTimestamp = System.currentTimeMillis();
        }
        values.put(Column.FETCH_TIMESTAMP.getColumnName(), fetchTimestamp);
        return values;
    }

}
