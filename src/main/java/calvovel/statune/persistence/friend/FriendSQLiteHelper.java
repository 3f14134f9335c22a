/*
 * Creates and upgrades the friends database and converts Friend objects to and from table rows.
 * The table layout comes from Column, with an index on the fetch timestamp column so the rows of
 * one snapshot can be selected by time. hydrate reads a cursor row by Column ordinals. dehydrate
 * builds ContentValues keyed by column name and stores the statune id list as a JSON array string
 * through Gson.
 */
package calvovel.statune.persistence.friend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.entity.Friend;

import java.util.List;

@EBean(scope = Scope.Singleton)
public class FriendSQLiteHelper extends SQLiteOpenHelper {

	public static final String  TABLE_NAME = "friend";

	private static final String DATABASE_NAME = "friends.db";
	/**
	 * Raising this runs onUpgrade, which drops and recreates the table and loses every cached row.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final Gson jsonTranslator = new Gson();

	public FriendSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String colStr = Column.printColumns();
		db.execSQL("BEGIN;");
		// Create table
		db.execSQL("CREATE TABLE " + TABLE_NAME + " " + colStr);
		
		// Example index name: idx_friend__fetch_timestamp, since FETCH_TIMESTAMP's toString is
		// "_fetch_timestamp".
		String idx_sql = "CREATE INDEX IF NOT EXISTS "  
			+ "idx_" + TABLE_NAME + "_" + Column.FETCH_TIMESTAMP
			+ " ON " + TABLE_NAME + " (" + Column.FETCH_TIMESTAMP + ")";
		db.execSQL(idx_sql);
		
		db.execSQL("COMMIT;");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String idx_sql = "DROP INDEX IF EXISTS "  + "idx_" + TABLE_NAME + "_" + Column.FETCH_TIMESTAMP;
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(idx_sql);
		// Any version change discards all data and rebuilds the schema from Column.
		onCreate(db);
	}
	
	/**
	 * Needs a cursor listing every column in Column order, as a query with a null projection on
	 * this table gives, because the indices come from ordinal(). The _id and fetch timestamp are
	 * not copied into the Friend.
	 */
	public static Friend hydrate(Cursor cursor) {
		Friend friend = new Friend();
		friend.setSubscriberId(cursor.getInt(Column.SUBSCRIBER_ID.ordinal()));
		friend.setMsisdn(cursor.getString(Column.MSISDN.ordinal()));
		friend.setCurrentStatuneId(cursor.getInt(Column.CURRENT_STATUNE_ID.ordinal()));
		friend.setCurrentStatuneName(cursor.getString(Column.CURRENT_STATUNE_NAME.ordinal()));
		friend.setFacebookUserId(cursor.getString(Column.FACEBOOK_USER_ID.ordinal()));
		friend.setFacebookToken(cursor.getString(Column.FACEBOOK_TOKEN.ordinal()));
		friend.setTwitterUserId(cursor.getString(Column.TWITTER_USER_ID.ordinal()));
		friend.setTwitterToken(cursor.getString(Column.TWITTER_USER_TOKEN.ordinal()));
		// The stored text is a JSON array such as [3,7]; Gson turns it back into a List<Integer>.
		String statuneIds = cursor.getString(Column.STATUNE_IDS.ordinal());
		friend.setStatuneIds(
				jsonTranslator.fromJson(statuneIds, new TypeToken<List<Integer>>(){}.getType()));
		return friend;
	}

	public static ContentValues dehydrate(Friend friend) {
		return dehydrate(friend, null);
	}
	/**
	 * A null or zero timestamp is replaced by the current time, so every row gets a fetch
	 * timestamp. Passing the same timestamp for a batch groups those rows as one snapshot.
	 */
	public static ContentValues dehydrate(Friend friend, Long timestamp) {
		ContentValues cv = new ContentValues();
		cv.put(Column.SUBSCRIBER_ID.getColumnName(), friend.getSubscriberId());		
		cv.put(Column.MSISDN.getColumnName(), friend.getMsisdn());		
		cv.put(Column.CURRENT_STATUNE_ID.getColumnName(), friend.getCurrentStatuneId());		
		cv.put(Column.CURRENT_STATUNE_NAME.getColumnName(), friend.getCurrentStatuneName());		
		cv.put(Column.FACEBOOK_USER_ID.getColumnName(), friend.getFacebookUserId());		
		cv.put(Column.FACEBOOK_TOKEN.getColumnName(), friend.getFacebookToken());		
		cv.put(Column.TWITTER_USER_ID.getColumnName(), friend.getTwitterUserId());		
		cv.put(Column.TWITTER_USER_TOKEN.getColumnName(), friend.getTwitterToken());		
		cv.put(Column.STATUNE_IDS.getColumnName(), jsonTranslator.toJson(friend.getStatuneIds()));
		if (timestamp == null || timestamp == 0) {
			timestamp = System.currentTimeMillis();
		}
		cv.put(Column.FETCH_TIMESTAMP.getColumnName(), timestamp);

		return cv;
	}
	
}
