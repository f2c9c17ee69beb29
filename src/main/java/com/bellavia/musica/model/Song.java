/*
 * Song record with lyrics, translation, cifra, tone and composers filled through setters. Its list
 * subtitle walks from the song to its album and on to that album's artist, and each step is loaded
 * through a DAO on first use and then cached. It has no children, so it is a leaf in the media
 * tree.
 */
package com.bellavia.musica.model;

import android.content.Context;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.AlbumDao;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;

public class Song implements MediaItem {

    private int id;
	private String title;
	private String translation;
	private String cifra;
	private String tone;
	private int albumId;
    private String lyrics;
	private String composers;
	private String thumbUrl;

	private Context context;
	// Declara como null pois só é carregado quando necessário
	private Album album;
	
	public Song(Context context) {
		this.context = context;
	}
    
    @Override
	public Integer getId() {
		return id;
	}
    
    public void setTitle(String title) {
		this.title = title;
	}
    
    public void setId(int id) {
		this.id = id;
	}

	@Override
	public Integer getIconRes() {
		return R.drawable.icones_categorias_musica;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	@Override
	public String getThumbnailUrl() {
		return null;
	}

	public void setCifra(String cifra) {
		this.cifra = cifra;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}
	
	@Override
	public String getTitle() {
		return getSongTitle();
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	@Override
	public String getSubtitle() {
		// Any missing link gives an empty string. The repeated getAlbum and getArtist calls reach
		// the DAO only once, since each result is cached after its first non-null load.
		return (getAlbum() != null && getAlbum().getArtist() != null && getAlbum().getArtist().getName() != null ? getAlbum().getArtist().getName() : "");
	}

	public void setComposers(String composers) {
		this.composers = composers;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	@Override
	public String getDetail() {
		return null;
	}

    @Override
    public Integer getActionIcon() {
        return R.drawable.icone_lista;
    }

	@Override
	public ArrayList<?> getChildren() {
		// Null marks a leaf; callers must not iterate it.
		return null;
	}
	
	@Override
	public String getType() {
		return "musica";
	}

	public String getSongTitle() {
        return title;
    }

    public String getTranslation() {
        return translation;
    }

    public String getCifra() {
        return cifra;
    }

    public String getTone() {
        return tone;
    }

    public String getLyrics() {
        return lyrics;
    }
    
    public Album getAlbum() {
    	// An albumId left at 0 is still looked up; a null result stays uncached and is retried.
    	if(album == null)
    		this.album = new AlbumDao(context).findById(albumId);
    		
        return album;
    }
}
