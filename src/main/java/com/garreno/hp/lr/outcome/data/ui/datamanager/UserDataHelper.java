/*
 * Opens the local database del_outcome_info.db and makes sure its one table, named by
 * TABLE_BK_GP_UB_LIST, exists. Callers then get raw access: run any query string for a cursor,
 * insert a row of values into a named table, or run any SQL statement. The table is created both
 * in onCreate and again in the constructor, so it also exists when the file was already there
 * without it.
 */
package com.garreno.hp.lr.outcome.data.ui.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserDataHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "del_outcome_info.db";
	private static final int DATABASE_VERSION = 2;

	public static final String TABLE_BK_GP_UB_LIST = "ico_admin";

	public UserDataHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		SQLiteDatabase db = null;
		// A failure to open is swallowed, so db stays null and the table step is skipped.
		try {
			db = this.getWritableDatabase();
		} catch (SQLiteException ex) {

		}
		if (db != null) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BK_GP_UB_LIST+
						"(bk_code TEXT, " +
						"bk_name TEXT, " +
						"gp_code TEXT, " +
						"gp_name TEXT, " +
						"bk_ub_lvl TEXT" +
						")");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BK_GP_UB_LIST+
					"(bk_code TEXT, " +
					"bk_name TEXT, " +
					"gp_code TEXT, " +
					"gp_name TEXT, " +
					"bk_ub_lvl TEXT" +
					")");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The caller must close the returned cursor, and the connection is left open so the cursor can
	 * still be read.
	 */
	public Cursor getData(String query) {
		Log.d("SQL ::: ", query);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	public void insertData(ContentValues cv, String table_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(table_name, null, cv);
		db.close();
	}

	public void deleteData(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
		db.close();
	}
}
