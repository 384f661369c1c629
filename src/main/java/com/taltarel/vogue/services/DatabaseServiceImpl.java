/*
 * Wraps one SQLite database holding the Favourites table behind the DatabaseService calls. Each
 * open call builds a new SQLiteOpenHelper and keeps the database it returns in a field that every
 * insert, update, delete and query then uses. Callers must open before those calls and close
 * afterwards. Because the helper and database live in fields, interleaved open and close calls on
 * one instance affect each other.
 */
package com.taltarel.vogue.services;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;

public class DatabaseServiceImpl implements DatabaseService {
	public static final String FAVOURITES_TABLE_NAME = "Favourites";

	/**
	 * fav_id is unique, so inserting a second row with an existing fav_id fails. category is not
	 * unique, so several rows may share one.
	 */
	private static final String SCRIPT_CREATE_FAVOURITES_TABLE = "create table "
			+ FAVOURITES_TABLE_NAME
			+ " ("
			+ "_id integer primary key autoincrement, "
			+ "fav_id text unique,"
			+ "section text not null,"
			+ "category text not null,"
			+ "title text not null,"
			+ "photos text not null);";

	private static final String SCRIPT_DROP_FAVOURITES_TABLE = "drop table if exists "
			+ FAVOURITES_TABLE_NAME + ";";

	public static final String DATABASE_NAME = "MY_DATABASE";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and recreates the
	 * table.
	 */
	public static final int DATABASE_VERSION = 4;

	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;

	private Context context;

	@Inject
	public DatabaseServiceImpl(Application app) {
		this.context = app;
	}

	@Override
	public DatabaseService openToRead() throws SQLException {

		// A fresh helper replaces any earlier one, so close only closes the helper from the most
		// recent open.
		this.sqLiteHelper = new SQLiteHelper(this.context, DATABASE_NAME, null,
				DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	@Override
	public DatabaseService openToWrite() throws SQLException {
		this.sqLiteHelper = new SQLiteHelper(this.context, DATABASE_NAME, null,
				DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	@Override
	public void close() {
		// Closing the helper closes the database it opened; the stored database must not be used
		// until the next open.
		sqLiteHelper.close();
	}

	@Override
	public long insert(String tableName, ContentValues contentValues) {
		// Returns the new row id, or -1 when SQLite rejects the row, for example a duplicate
		// fav_id.
		return this.sqLiteDatabase.insert(tableName, null, contentValues);
	}

	@Override
	public long update(String tableName, ContentValues contentValues,
			String whereClause, String[] whereArgs) {
		// Returns the number of rows changed, so 0 means no row matched the where clause.
		return sqLiteDatabase.update(tableName, contentValues, whereClause,
				whereArgs);
	}

	@Override
	public long delete(String tableName, String whereClause, String[] whereArgs) {
		return this.sqLiteDatabase.delete(tableName, whereClause, whereArgs);
	}

	@Override
	public int deleteAll(String tableName) {
		// A null where clause deletes every row; the result is the number removed.
		return this.sqLiteDatabase.delete(tableName, null, null);
	}

	@Override
	public Cursor select(String tableName, String[] columns,
			String whereClause, String[] whereArgs) {
		return this.sqLiteDatabase.query(tableName, columns, whereClause,
				whereArgs, null, null, null);
	}

	@Override
	public Cursor queueAll(String tableName, String[] columns) {
		return this.sqLiteDatabase.query(tableName, columns, null, null, null,
				null, null);
	}

	@Override
	public Cursor queueAll(String tableName, String[] columns, String groupBy) {
		// Passes groupBy straight through with no having or order clause.
		return this.sqLiteDatabase.query(tableName, columns, null, null,
				groupBy, null, null);
	}

	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SCRIPT_CREATE_FAVOURITES_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Stored favourites are discarded on any version change, not migrated.
			_db.execSQL(SCRIPT_DROP_FAVOURITES_TABLE);
			this.onCreate(_db);
		}
	}
}
