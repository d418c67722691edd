/*
 * Holds one shared database connection and hands out the table handlers built on it. getInstance
 * builds a new manager whenever the static connection is missing or closed, so a fresh instance
 * also brings a fresh cached CartHandler.
 */
package com.ellaza.tangjiu.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager
{
	private static DBManager instance;
	private static SQLiteDatabase db;
	private DBHelper dbHelper;
	private CartHandler mCartHandler;

	// Recreates the instance when the shared database has been closed
	public static DBManager getInstance(Context context)
	{
		// A new instance starts without a CartHandler, so any badge registered on the old handler
		// has to be registered again.
		if (instance == null || (instance != null && (db == null || !db.isOpen())))
		{
			instance = new DBManager(context);
		}
		return instance;
	}

	private DBManager(Context context)
	{
		if (dbHelper == null)
		{
			dbHelper = new DBHelper(context);
		}
		if (db == null || !db.isOpen())
		{
			db = dbHelper.getWritableDatabase();
		}
	}

	public CartHandler getCartHandler()
	{
		if (mCartHandler == null)
		{
			mCartHandler = new CartHandler(db);
		}
		return mCartHandler;
	}
	public SearchHandler getSearchHandler()
	{
		// A new handler on every call; it keeps no state beyond the connection.
		return new SearchHandler(db);
	}
}
