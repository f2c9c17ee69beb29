package com.bellavia.musica.model;

import android.content.Context;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.AlbumDao;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;

public class Song implements MediaItem {

    private int id;
	private String title;
	private String duration;
	private String filePath;
	private String composer;
	private int albumId;
    private String genre;
	private String year;
	private String lyrics;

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

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setAlbumId(int mAlbum) {
		this.albumId = mAlbum;
	}

	@Override
	public String getThumbnailUrl() {
		return null;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}
	
	@Override
	public String getTitle() {
		return getSongTitle();
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	@Override
	public String getSubtitle() {
		return (getAlbum() != null && getAlbum().getArtist() != null && getAlbum().getArtist().getName() != null ? getAlbum().getArtist().getName().toString() : "");
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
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
		return null;
	}
	
	@Override
	public String getType() {
		return "musica";
	}

	public String getSongTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getComposer() {
        return composer;
    }

    public String getGenre() {
        return genre;
    }
    
    public Album getAlbum() {
    	if(album == null)
    		this.album = new AlbumDao(context).findById(albumId);
    		
        return album;
    }
}
