/*
 * Album record that feeds a media list: plain setters fill it, and its MediaItem getters derive
 * display text from related data. The artist and the song list are fetched through ArtistDao and
 * MusicDao only on first use and then kept. The Context given at construction must therefore still
 * be usable when those getters first run.
 */
package com.bellavia.musica.model;

import android.content.Context;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.ArtistDao;
import com.bellavia.musica.dao.MusicDao;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Album implements MediaItem {

	private Context context;
	private int id;
	private String title;
	private String storeLink;
	private String imageUrl;
	private int artistId;
	private String year;
	private String newRelease;
	// Cache do objeto, não precisam ser carregados até que seja necessário
	private Artist artist;
	private ArrayList<Song> songs;
	
	public Album(Context context){
		this.context = context;
	}
	
	@Override
	public Integer getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Integer getIconRes() {
		return R.drawable.icones_categorias_album;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public void setStoreLink(String storeLink) {
		this.storeLink = storeLink;
	}

	@Override
	public String getThumbnailUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		// Troca http por https
		Pattern tagsPattern = Pattern.compile("http://");
		Matcher matcher = tagsPattern.matcher(imageUrl);
		if(matcher.find())
			imageUrl = imageUrl.replace("http://", "https://");
		
		this.imageUrl = imageUrl;
	}

	@Override
	public String getTitle() {
		return getAlbumName();
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	public String getSubtitle() {
		// Falls back to an empty string when there is no artist, so list rows never show null.
		return getArtist() !=  null ? getArtist().getName() : "";
	}

	public void setNewRelease(String newRelease) {
		this.newRelease = newRelease;
	}

	@Override
	public String getDetail() {
		// Loads the songs if needed; for example, twelve tracks give 12 Faixas.
		return getSongs().size() + " Faixas";
	}

    @Override
    public Integer getActionIcon() {
        return R.drawable.icon_down;
    }

	@Override
	public ArrayList<?> getChildren() {
		return getSongs();
	}
	
	@Override
	public String getType() {
		return "album";
	}

	public String getAlbumName() {
        return title;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Artist getArtist() {
    	// An artistId of 0 counts as no artist and skips the lookup; a null result is not cached,
    	// so it is retried on the next call.
    	if(artist == null && artistId != 0)
    		this.artist = new ArtistDao(context).findById(artistId);
        
        return artist;
    }

    public ArrayList<Song> getSongs() {
    	if(songs == null)
    		this.songs = new MusicDao(context).findByAlbumId(id);
    		
        return songs;
    }
}
