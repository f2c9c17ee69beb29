/*
 * Shared base for the DAO classes: it holds the context and one DatabaseHelper, and offers a
 * statement runner and two query methods.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
	DatabaseHelper helper;
	Context context;
	
	public BaseDao(Context context) {
		this.context = context;
		this.initHelper();
	}
	
	private void initHelper() {
		this.helper = new DatabaseHelper(this.context);
	}
	
	/**
	 * Runs a statement that has no result; an SQLException is only printed, so a failed write
	 * gives the caller no sign.
	 */
	public void execute(String sql) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cursor already on its first row; the caller owns it and must close it.
	 */
	public Cursor query(String sql) {
        SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	// Same as query(String), with the values bound to the "?" placeholders
	public Cursor query(String sql, String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		db.close();
		return c;
	}
}
