/*
 * Turns rows of the music table into Song objects for lists, searches and the full song view. List
 * queries select the four columns toMusic needs, then either loop inline or hand the cursor to
 * toList; findById adds the text columns on top. Artist lookups reach songs through two joins:
 * music.parent_id to album.id, and album.parent_id to artist.id. Methods differ on empty results:
 * some return an empty list, others null.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.Cursor;

import com.bellavia.musica.model.Song;

import java.util.ArrayList;

public class MusicDao extends BaseDao {
    
    /**
     * parent_id is the album id.
     */
    private Song toMusic(Cursor c) {
        Song music = new Song(this.context);
        music.setId(c.getInt(c.getColumnIndex("id")));
        music.setTitle(c.getString(c.getColumnIndex("name")));
        music.setAlbumId(c.getInt(c.getColumnIndex("parent_id")));
        music.setThumbUrl(c.getString(c.getColumnIndex("thumb_url")));
        return music;
    }
    
    public MusicDao(Context context) {
        super(context);
    }
    
    public ArrayList<Song> findAll() {
        ArrayList<Song> musics = new ArrayList<Song>();
        // This always returns a list, which is empty when the table has no rows.
        String sql = "SELECT id, name, parent_id, thumb_url FROM music ORDER BY name;";
        Cursor c = this.query(sql);
        if (c.moveToFirst()) {
            do {
                Song music = toMusic(c);
                musics.add(music);
            } while (c.moveToNext());
        }
        c.close();
        return musics;
    }
    
    public ArrayList<Song> findByArtistId(int id) {
    	ArrayList<Song> musics = new ArrayList<Song>();
    	// A song appears only if its album row exists and that album belongs to this artist; a
    	// song with a missing album row drops out of the inner join.
    	String sql = "SELECT music.id, music.name, music.parent_id, music.thumb_url FROM music "
    					+ "INNER JOIN album ON album.id = music.parent_id "
    					+ "INNER JOIN artist ON artist.id = album.parent_id "
    					+ "WHERE artist.id = " + id +"  ORDER BY music.name;";        
        Cursor c = this.query(sql);
        if (c.moveToFirst()) {
            do {
                Song music = toMusic(c);
                musics.add(music);
            } while (c.moveToNext());
        }
        c.close();
        return musics;
    }
    
    /**
     * Consumes the cursor: it rewinds to the first row, maps every row and closes it, so the
     * caller must not touch the cursor afterwards.
     */
    public ArrayList<Song> toList(Cursor c) {
        ArrayList<Song> musics = new ArrayList<Song>();
        if (c.moveToFirst()) {
            do {
                Song music = toMusic(c);
                musics.add(music);
            } while (c.moveToNext());
        }
        c.close();
        return musics;
    }
    
    public ArrayList<Song> searchInArtist(Integer id, String str) {
        ArrayList<Song> musics = new ArrayList<Song>();
        // The artist id is written into the SQL text, while the name fragment is bound to the
        // single placeholder.
        String sql = "SELECT music.id, music.name, music.parent_id, music.thumb_url FROM music "
				+ "INNER JOIN album ON album.id = music.parent_id "
				+ "INNER JOIN artist ON artist.id = album.parent_id "
				+ "WHERE artist.id = " + id 
				+" AND music.name LIKE ?  ORDER BY music.name;";
        
        
        Cursor c = this.query(sql, new String[] {"%" + str + "%"});
        // With zero rows, the cursor is closed here and null is returned; otherwise toList closes
        // it.
        if (c.getCount() != 0) {
          musics = toList(c);
        } else { c.close(); musics = null; }
        return musics;
    }
    
    public ArrayList<Song> searchByName(String str) {
        ArrayList<Song> musics = new ArrayList<Song>();
        // The same pattern is bound twice, once for the title and once for the lyrics column, so
        // "amor" finds songs with that word in either. Results carry only id and title.
        String sql = "SELECT id, name FROM music WHERE name LIKE ?"
        		     + " OR content LIKE ? ORDER BY name ASC;";
        String pattern = "%" + str + "%";
        Cursor c = this.query(sql, new String[] {pattern, pattern});
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Song m = new Song(this.context);
                    m.setId(c.getInt(c.getColumnIndex("id")));
                    m.setTitle(c.getString(c.getColumnIndex("name")));
                    musics.add(m);
                } while (c.moveToNext());
            }
            c.close();
        } else {
            c.close();
            musics = null;
        }
        return musics;
    }
    
    public ArrayList<Song> findNewReleases() {
    	ArrayList<Song> musics = new ArrayList<Song>();
    	// Because artist is joined as well, a new-release song is listed only if its album also
    	// has a matching artist row.
    	String sql = "SELECT music.id, music.name, music.parent_id, music.thumb_url FROM music "
				   + "INNER JOIN album ON album.id = music.parent_id "
				   + "INNER JOIN artist ON artist.id = album.parent_id "
				   + "WHERE album.new_release = 1 ORDER BY music.name";
    	Cursor c = this.query(sql);
    	if(c.getCount() != 0) {
    		musics = toList(c);
    	} else {
    		c.close();
    		musics = null;
    	}
        return musics;
    }
    
    public ArrayList<Song> findByAlbumId(int id) {
        ArrayList<Song> musics = new ArrayList<Song>();
        // Returns an empty list, never null, when the album has no songs.
        String sql = "SELECT id, name, parent_id, thumb_url FROM music WHERE parent_id='" + id + "'  ORDER BY name;";
        Cursor c = this.query(sql);
        if (c.moveToFirst()) {
            do {
                Song music = toMusic(c);
                musics.add(music);
            } while (c.moveToNext());
        }
        c.close();
        return musics;
    }
    
    public Song findById(int id) {
        // Starts with a blank Song, so an unknown id returns that empty object rather than null.
        Song music = new Song(this.context);
        String sql = "SELECT id, name, translate, cifra, tone,parent_id,content,composers, thumb_url FROM music WHERE id='" + id + "'";
        Cursor c = this.query(sql);
        // Since id is the primary key, the loop runs at most once; toMusic replaces the blank Song
        // before the extra text columns are set.
        if (c.moveToFirst()) {
            do {
                music = toMusic(c);
                music.setTranslation(c.getString(c.getColumnIndex("translate")));
                music.setCifra(c.getString(c.getColumnIndex("cifra")));
                music.setTone(c.getString(c.getColumnIndex("tone")));
                music.setLyrics(c.getString(c.getColumnIndex("content")));
                music.setComposers(c.getString(c.getColumnIndex("composers")));
            } while (c.moveToNext());
        }
        c.close();
        return music;
    }
    
    public ArrayList<Song> findByCategoryId(int id) {
        ArrayList<Song> musics = new ArrayList<Song>();
        // Selects songs linked to the category through category_music; a song linked twice appears
        // twice.
        String sql = "SELECT music.id, music.name, music.parent_id, music.thumb_url FROM music INNER JOIN category_music ON category_music.music_id = music.id WHERE category_music.category_id ='" + id + "';";
        Cursor c = this.query(sql);
        
        if(c.getCount() != 0) {
            musics = toList(c);
        } else {
            c.close();
            musics  = null;
        }
        return musics;
    }
}
