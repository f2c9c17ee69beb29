/*
 * Reads the newest entry of update_app as a SimpleItem, or returns null when the table is empty.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.Cursor;

import com.bellavia.musica.model.SimpleItem;

public class UpdateDao extends BaseDao {
	public UpdateDao(Context context) {
		super(context);
	}

	public SimpleItem findLastUpdate() {
		// last_date is TEXT, so DESC sorts by text. LIMIT 0,1 keeps a single row, so the loop runs
		// at most once.
		String sql = "SELECT id, last_date FROM update_app ORDER BY last_date DESC LIMIT 0,1;";
		Cursor c = this.query(sql);
		c.moveToFirst();
		SimpleItem simpleItem = null;
		if (c.getCount() > 0) {
			simpleItem = new SimpleItem();
			do {
				simpleItem.setId(c.getInt(c.getColumnIndex("id")));
				simpleItem.setText(c.getString(c.getColumnIndex("last_date")));
			} while (c.moveToNext());
		}
		c.close();
		return simpleItem;
	}
}
