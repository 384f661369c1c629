/*
 * Records tracked events in a local SQLite table and uploads them in batches to the badge service.
 * addTrack inserts a row. check_badge runs on every getInstance call but at most once per 30
 * seconds per instance, and it sends the stored token and all rows from fetchBadge to SrvBadgeList
 * through ConnectorApi. In the reply, rows whose ids are listed under "loaded" are deleted, and
 * "alert" true sets a static flag that canShowAlert returns once. Recording and uploading both do
 * nothing until "TOKEN_PREFERENCES" holds a value, and the database opens lazily on first use.
 */
package com.example.vogueapi;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taltarel.vogue.application.VogueApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeUtility
{
	public static String kBadgeWelcome = "kBadgeWelcome";
	public static String kBadgeShared = "kBadgeShared";
	public static String kBadgeShows = "kBadgeShows";
	public static String kBadgePeople = "kBadgePeople";
	public static String kBadgeTrends = "kBadgeTrends";
	public static String kBadgeTrendsCategory = "kBadgeTrendsCategory";
	public static String kBadgeLive = "kBadgeLive";
	public static String kBadgeNearby = "kBadgeNearby";
	public static String kBadgeWeather = "kBadgeWeather";
	public static String kBadgeFavourite = "kBadgeFavourite";
	public static String kBadgeOpen = "kBadgeOpen";
	public static String kBadgeUser = "kBadgeUser";
	public static String kBadgeCollection = "kBadgeCollection";

	/**
	 * Static one-shot flag. The upload callback sets it when the reply has "alert" true, and
	 * canShowAlert reads it and clears it.
	 */
	private static boolean SHOW_ALERT = false;

	private static BadgeUtility instance = null;

	private static final String DB_NAME 		= "tracks";
	private static final int DB_VERSION 		= 1;

	SQLiteDatabase mDb = null;

	/**
	 * Time of the last upload attempt in milliseconds. It starts at 0, so the first check is never
	 * held back.
	 */
	private long lastUpdate = 0;

	Context mContext;
	DbHelper mDbHelper;

	static class BadgesMetaData
	{
		static final String BADGE_TABLE 		= "tracking";
		static final String ID 					= "id";
		static final String BADGE_TIMESTAMP 	= "timestamp";
		static final String BADGE_ID 			= "badge_id";
		static final String BADGE_VALUE 		= "custom_value";
	}

	/**
	 * Each call also runs check_badge, so getting the instance can start an upload; the 30-second
	 * guard there makes repeated calls cheap.
	 */
	public static synchronized BadgeUtility getInstance()
	{
		if (instance == null)
		{
			instance = new BadgeUtility();
		}

		instance.check_badge();

		return instance;
	}

	/**
	 * The timestamp column fills itself with SQLite's UTC CURRENT_TIMESTAMP. The id column is
	 * AUTOINCREMENT, so ids are never reused and follow insertion order.
	 */
	private static final String BADGE_TABLE_CREATE =
			"CREATE TABLE IF NOT EXISTS " + BadgesMetaData.BADGE_TABLE + " (" +
			BadgesMetaData.ID + " integer primary key autoincrement, " +
			BadgesMetaData.BADGE_TIMESTAMP + " datetime DEFAULT CURRENT_TIMESTAMP, " +
			BadgesMetaData.BADGE_ID + " text not null, " +
			BadgesMetaData.BADGE_VALUE + " text);";

	private class DbHelper extends SQLiteOpenHelper
	{
		public DbHelper(final Context context,
						final String name,
						final SQLiteDatabase.CursorFactory factory,
						final int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(final SQLiteDatabase _db)
		{
			_db.execSQL(BADGE_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase _db, final int oldVersion, final int newVersion)
		{
		}
	}

	public BadgeUtility()
	{
		this.mContext = VogueApplication.getApplication();
		mDbHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
	}

	private void open()
	{
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * Stores one event with its badge id and an optional value; nothing is stored until a token is
	 * saved in preferences.
	 */
	public void addTrack(final String badge_id, final String value)
	{
		if (VogueApplication.getSharedPreferences().getString("TOKEN_PREFERENCES",	null) == null)
			return;

		if (mDb == null)
			open();

		if (mDb.isOpen())
		{
		    final ContentValues cv = new ContentValues();

			cv.put(BadgesMetaData.BADGE_ID, badge_id);
			cv.put(BadgesMetaData.BADGE_VALUE, value);

			mDb.insert(BadgesMetaData.BADGE_TABLE, null, cv);
		}
	}

	/**
	 * Returns every row, lowest id first, as objects with the keys id, timestamp, badge_id and
	 * value, where value carries custom_value. It returns null only when the database is not open,
	 * and a row that fails to copy is left out.
	 */
	public JSONArray fetchBadge()
	{
		if (mDb == null)
			open();

		JSONArray j_array = null;

		if (mDb.isOpen())
		{
			j_array = new JSONArray();

			final Cursor cursor = mDb.rawQuery("select * from " + BadgesMetaData.BADGE_TABLE + " order by " + BadgesMetaData.ID, null);

		    if (cursor.moveToFirst())
		    {
		    	while (!cursor.isAfterLast())
		    	{
		    		final JSONObject j_obj = new JSONObject();

		    		try
		    		{
		    			j_obj.put("id", cursor.getString(cursor.getColumnIndex(BadgesMetaData.ID)));
		    			j_obj.put("timestamp", cursor.getString(cursor.getColumnIndex(BadgesMetaData.BADGE_TIMESTAMP)));
		    			j_obj.put("badge_id", cursor.getString(cursor.getColumnIndex(BadgesMetaData.BADGE_ID)));
		    			j_obj.put("value", cursor.getString(cursor.getColumnIndex(BadgesMetaData.BADGE_VALUE)));

		    			j_array.put(j_obj);
		    		}
		    		catch (final Exception e) {}

		    		cursor.moveToNext();
		    	}
		    }

		    cursor.close();
		}

		return j_array;
	}

	/**
	 * Deletes the row whose id equals each element read as a string; an element that cannot be
	 * read is skipped.
	 */
	public void deleteBadge(final JSONArray badge)
	{
		if (mDb == null)
			open();

		if (mDb.isOpen())
		{
			for (int i=0; i<badge.length(); i++)
			{
				try
				{
					mDb.delete(BadgesMetaData.BADGE_TABLE, BadgesMetaData.ID + "=?", new String[] { badge.getString(i) });
				}
				catch (final Exception e) {}
			}
		}
	}

	public void check_badge()
	{
		final SharedPreferences pref = VogueApplication.getSharedPreferences();

		if (pref.getString("TOKEN_PREFERENCES",	null) == null)
			return;

		final long now = System.currentTimeMillis();

		// lastUpdate is set before the request is sent, so a slow or failed upload still uses up
		// the 30-second window.
		if (now - lastUpdate < 30_000)
			return;

		lastUpdate = now;

		final JSONObject param_badge_update = new JSONObject();

		try
		{
			param_badge_update.put("token", pref.getString("TOKEN_PREFERENCES",	null));
			param_badge_update.put("track", fetchBadge());
		}
		catch (final Exception e) {}

		final ConnectorApi api_badge_update = new ConnectorApi(this.mContext,
																ConnectorServices.getInstance().SrvBadgeList(),
																param_badge_update,
																new ConnectorListener()
		{
			// Runs on the AsyncTask worker thread, because ConnectorApi calls its listener inside
			// doInBackground.
			@Override
			public void onTaskCompleted(final JSONObject data)
			{
				if (data != null)
				{
					try
					{
						// Only rows the server reports as loaded are removed, so events recorded
						// during the request wait for the next upload. Old ids from a cached reply
						// match nothing, because AUTOINCREMENT ids are not reused.
						getInstance().deleteBadge(data.getJSONArray("loaded"));

						if (data.getBoolean("alert"))
							SHOW_ALERT = true;

						Log.v("OK", "");
					}
					catch (final Exception e) {}
				}
			}

			@Override
			public void onTaskCancelled()
			{
				Log.v("ERROR", "");
			}
		});

		api_badge_update.execute();
	}

	/**
	 * The flag is cleared on read, so a second call returns false until another reply sets it
	 * again.
	 */
	public boolean canShowAlert()
	{
		final boolean bShowAlert = SHOW_ALERT;

		SHOW_ALERT = false;

		return bShowAlert;
	}

}
