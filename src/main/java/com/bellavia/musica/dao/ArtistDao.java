/*
 * Loads artists from the artist table: all of them, by id, by type or by a name fragment. Each
 * method gets a pre-positioned cursor from BaseDao.query, maps rows through toArtist or a trimmed
 * inline copy, and closes the cursor itself.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.Cursor;

import com.bellavia.musica.model.Artist;

import java.util.ArrayList;

public class ArtistDao extends BaseDao {
    
    /**
     * The cursor needs id, name, type and thumb_url.
     */
    private Artist toArtist(Cursor c) {
        Artist artist = new Artist(this.context);
        artist.setId(c.getInt(c.getColumnIndex("id")));
        artist.setName(c.getString(c.getColumnIndex("name")));
        artist.setType(c.getString(c.getColumnIndex("type")));
        artist.setImageUrl(c.getString(c.getColumnIndex("thumb_url")));
        return artist;
    }
    
    
    public ArtistDao(Context context) {
        super(context);
    }
    
    public Artist findById(int id) {
        Artist artist = null;
        // This relies on query having moved to the first row, and returns null when no artist has
        // this id.
        String sql = "SELECT id, name, type, thumb_url FROM artist WHERE id=" + id;
        Cursor c = this.query(sql);
        if (c.getCount() > 0) {
            artist = toArtist(c);
        } 
        c.close();
        return artist;
    }
    
    public ArrayList<Artist> findAll() {
        ArrayList<Artist> artists = new ArrayList<Artist>();
        // Results are sorted by name. An empty table yields null, not an empty list, so callers
        // must check for null.
        String sql = "SELECT id, name, type, thumb_url FROM artist ORDER BY name;";
        Cursor c = this.query(sql);
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                artists.add(toArtist(c));
            }while (c.moveToNext());
            c.close();
        } else {
            c.close();
            artists = null;
        }
        return artists;
    }
    
    public ArrayList<Artist> searchByName(String str) {
        ArrayList<Artist> artists = new ArrayList<Artist>();
        String sql = "SELECT id, name FROM artist WHERE name LIKE ? ORDER BY name ASC;";
        // Only id and name are selected and set, so type and image stay unset on search results.
        // The "%" on both sides makes this a substring match.
        Cursor c = this.query(sql, new String[] {"%" + str + "%"});
        if (c.getCount() != 0) {
            c.moveToFirst();
            do {
                Artist artist = new Artist(this.context);
                artist.setId(c.getInt(c.getColumnIndex("id")));
                artist.setName(c.getString(c.getColumnIndex("name")));
                artists.add(artist);
            } while (c.moveToNext());
            c.close();
        } else {
            c.close();
            artists = null;
        }
        return artists;
    }
    
    public ArrayList<Artist> findByType(String type) {
        ArrayList<Artist> artists = new ArrayList<Artist>();
        String sql = "SELECT id, name, type, thumb_url FROM artist WHERE type=? ORDER BY name";
        // String.valueOf turns a null type into the text "null", which only matches artists whose
        // type is literally that word. No match returns null.
        Cursor c = this.query(sql, new String[] {String.valueOf(type)});
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                artists.add(toArtist(c));
            }while (c.moveToNext());
            c.close();
        } else {
            c.close();
            artists = null;
        }
        return artists;
    }
}
