/*
 * Creates and upgrades the local SQLite database: a shop cart table, a search history table and a
 * search location table. onCreate runs all three CREATE statements, and each one uses "if not
 * exists", so running it again only adds tables that are missing. On a version change only
 * search_location is dropped and built again, so cart and history rows survive the upgrade.
 */
package com.ellaza.tangjiu.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "tangjiu";
	private static final int DATABASE_VERSION = 2;
	private final String SHOP_CART_TABLE_CREATE = "create table if not exists shop_cart ("
			+ "id text unique, "
			+ "shopId text,"
			+ "title text,"
			+ "count integer," 
			+ "inventory integer," 
			+ "price real," 
			+ "mark text,"
			+ "inventoryId text,"
			+ "isSelected integer,"
			+ "img text)",
		SEARCH_HISTORY = "create table if not exists search_history ("
			+ "id integer primary key AUTOINCREMENT," 
			+ "search_history text,"
			+ "CreateDate Long" 
			+ ")",
		SEARCH_LOCATION = "create table if not exists search_location ("
			+ "id integer primary key AUTOINCREMENT," 
			+ "name text," 
			+ "address text," 
			+ "CreateDate Long)";
	
	// Prefix for dropping a table; the table name is appended
	public static final String DELETE_SEARCH_LOCATION = "drop table IF EXISTS ";

	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL(SHOP_CART_TABLE_CREATE);
		sqLiteDatabase.execSQL(SEARCH_HISTORY);
		sqLiteDatabase.execSQL(SEARCH_LOCATION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{
		
		delTable("search_location", sqLiteDatabase);
		// Rebuilds search_location; the other two statements find their tables already present and
		// change nothing.
		this.onCreate(sqLiteDatabase);
	}
	private void delTable(String tableName, SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL(DELETE_SEARCH_LOCATION + tableName);
	}

}
