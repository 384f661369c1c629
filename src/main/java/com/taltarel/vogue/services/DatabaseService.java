/*
 * Database access contract: open for reading or writing, run table-level insert, update, delete
 * and query calls, then close. The open methods return the service itself so calls can be chained.
 */
package com.taltarel.vogue.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

public interface DatabaseService {
	DatabaseService openToRead() throws SQLException;

	DatabaseService openToWrite() throws SQLException;

	void close();

	long insert(String tableName, ContentValues contentValues);

	long update(String tableName, ContentValues contentValues,
			String whereClause, String[] whereArgs);

	long delete(String tableName, String whereClause, String[] whereArgs);

	int deleteAll(String tableName);

	Cursor select(String tableName, String[] columns, String whereClause,
			String[] whereArgs);

	/**
	 * Returns every row of the table, limited to the given columns.
	 */
	Cursor queueAll(String tableName, String[] columns);

	Cursor queueAll(String tableName, String[] columns, String groupBy);
}
