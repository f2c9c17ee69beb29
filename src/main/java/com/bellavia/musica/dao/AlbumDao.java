/*
 * Reads album rows from the local SQLite database into Album objects. Each query goes through
 * BaseDao.query, which hands back a cursor already moved to its first row. The list methods walk
 * that cursor with do/while, map rows through toAlbum and close the cursor before returning.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.Cursor;

import com.bellavia.musica.model.Album;

import java.util.ArrayList;

public class AlbumDao extends BaseDao {
	/**
	 * The cursor must sit on a row that has all seven columns.
	 */
	private Album toAlbum(Cursor fromCursor) {
		Album a = new Album(this.context);
		// Column indexes are looked up by name, so the SELECT order does not matter, but every
		// name read here must appear in the query.
		a.setId(fromCursor.getInt(fromCursor.getColumnIndex("id")));
		a.setTitle(fromCursor.getString(fromCursor.getColumnIndex("name")));
		a.setStoreLink(fromCursor.getString(fromCursor.getColumnIndex("store_link")));
		a.setArtistId(fromCursor.getInt(fromCursor.getColumnIndex("parent_id")));
		a.setImageUrl(fromCursor.getString(fromCursor.getColumnIndex("thumb_url")));
        a.setNewRelease(fromCursor.getString(fromCursor.getColumnIndex("new_release")));
        a.setYear(fromCursor.getString(fromCursor.getColumnIndex("year")));
		return a;
	}
	
	public AlbumDao(Context context) {
		super(context);
	}

	public ArrayList<Album> findAll() {
		ArrayList<Album> albuns = new ArrayList<Album>();
		Album album;
		// Albums come back sorted by name, and any album whose getSongs() is empty is skipped. An
		// empty table returns null rather than an empty list.
		String sql = "SELECT id, name, store_link, parent_id, thumb_url, new_release, year FROM album ORDER BY name;";
		Cursor c = this.query(sql);
		c.moveToFirst();
		if (c.getCount() > 0)  {
			do {
				album = toAlbum(c);
				if(!album.getSongs().isEmpty()) {
					albuns.add(album);
				}
			}while (c.moveToNext());
			c.close();
		} else {
			c.close();
			albuns = null;
		}
		return albuns;
	}

	public ArrayList<Album> findByParentId(int id) {
		ArrayList<Album> albuns = new ArrayList<Album>();
		Album album;
		String sql = "SELECT id, name, store_link, parent_id, thumb_url, new_release, year FROM album WHERE parent_id=" + id;
		Cursor c = this.query(sql);
		// There is no moveToFirst here because query already placed the cursor on row one. Unlike
		// findAll, no rows gives an empty list, not null.
		if (c.getCount() > 0) do {
			album = toAlbum(c);
			if(!album.getSongs().isEmpty()) {
				albuns.add(album);
			}
		} while (c.moveToNext());
		c.close();
		return albuns;
	}
	
	public ArrayList<Album> searchByName (String str) {
		ArrayList<Album> albuns = new ArrayList<Album>();
		String sql = "SELECT id, name FROM album WHERE name LIKE ? ORDER BY name ASC;";
		// The term is wrapped as a bound LIKE pattern, so "rock" becomes "%rock%" and matches
		// anywhere in the name. Only id and title are filled, and no match returns null.
		Cursor c = this.query(sql, new String[] {"%" + str + "%"});
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				Album album = new Album(this.context);
				album.setId(c.getInt(c.getColumnIndex("id")));
				album.setTitle(c.getString(c.getColumnIndex("name")));
				albuns.add(album);
			} while (c.moveToNext());
			c.close();
		} else {
			c.close();
			albuns = null;
		}
		return albuns;
	}

    public Album findById(int id) {
        Album album = null;
        String sql = "SELECT id, name, store_link, parent_id, thumb_url, new_release, year FROM album WHERE id=" + id;
        Cursor c = this.query(sql);
        // There is at most one row, since id is the primary key; with no row, album stays null.
        if (c.getCount() > 0) {
            album = toAlbum(c);
        }
        c.close();
        return album;
    }
}
