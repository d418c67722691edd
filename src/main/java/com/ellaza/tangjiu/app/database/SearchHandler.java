/*
 * Keeps the list of past search terms in search_history, newest first. Adding a term that is
 * already stored deletes the old row and inserts it again with the current time, which moves it to
 * the top of the list. Rows match by their exact text.
 */
package com.ellaza.tangjiu.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchHandler {
	private SQLiteDatabase	mDb;
	private String			tableName	= "search_history";

	public SearchHandler(SQLiteDatabase db) {
		mDb = db;
	}

	public void DelAll() {
		mDb.delete(tableName, null, null);
	}

	public void DelItem(String info) {
		// Removes every row whose text equals info exactly.
		mDb.delete(tableName, "search_history = ?", new String[] { info });
	}

	// Newest entries first
	public List<String> getSearchHistory() {
		List<String> mData = new ArrayList<String>();
		// Null columns select all columns; CreateDate holds milliseconds, so larger values are
		// newer.
		Cursor mCursor = mDb.query(tableName, null, null, null, null, null, "CreateDate desc");
		while (mCursor.moveToNext()) {
			mData.add(mCursor.getString(mCursor.getColumnIndex("search_history")));
		}
		mCursor.close();
		return mData;
	}

	// An existing entry is removed first so it is stored again with the current time
	public void AddSearchHistory(String info) {
		// This log line runs isExist a second time, so each add queries the table at least twice.
		Log.i("tag", info + "  ==  " + isExist(info));
		if (isExist(info)) {
			DelItem(info);
		}
		ContentValues values = new ContentValues();
		// A null id lets the AUTOINCREMENT key assign the next value.
		values.putNull("id");
		values.put("search_history", info);
		// The current time in milliseconds is what getSearchHistory sorts by.
		values.put("CreateDate", System.currentTimeMillis());
		mDb.insert(tableName, null, values);
	}

	public boolean isExist(String info) {
		Cursor cusor = mDb.rawQuery("SELECT * FROM " + tableName + " WHERE search_history = ?", new String[] { info });
		boolean exist = cusor.moveToFirst() ? true : false;
		cusor.close();
		return exist;
	}
}
