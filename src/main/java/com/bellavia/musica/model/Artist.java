/*
 * Artist record whose MediaItem view lists its albums as children and shows their count as its
 * subtitle. Albums and songs are fetched by artist id through AlbumDao and MusicDao on first
 * access and then kept, so setId must run before either getter.
 */
package com.bellavia.musica.model;

import android.content.Context;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.AlbumDao;
import com.bellavia.musica.dao.MusicDao;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Artist implements MediaItem {

    private int id;
    private String name;
    private String type;
    private String imageUrl;
    
    private Context context;
    // Cache do objeto, não precisam ser carregados até que seja necessário
    private ArrayList<Album> albums;
	private ArrayList<Song> songs;
    
    public Artist(Context context){
		this.context = context;
	}
    
    @Override
	public Integer getId() {
		return id;
	}
    
    public void setId(int id) {
		this.id = id;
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
	public Integer getIconRes() {
		return R.drawable.icones_categorias_artista;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getThumbnailUrl() {
		return imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getSubtitle() { 
		// Forces the album load; three albums give 3 Álbuns.
		return getAlbums().size() + " Álbuns";
	}

	@Override
	public String getDetail() {
		return null;
	}
	
	@Override
    public Integer getActionIcon() {
        return R.drawable.icon_down;
    }
	
	@Override
	public ArrayList<?> getChildren() {
		// Albums are the children, so expanding an artist shows its albums rather than its songs.
		return getAlbums();
	}
	
	@Override
	public String getType() {
		return "artista";
	}

	public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Album> getAlbums() {
    	// Unlike Album.getArtist, an id of 0 is still looked up; a null result leaves the cache
    	// empty and is retried next time.
    	if(albums == null)
    		this.albums = new AlbumDao(context).findByParentId(id);
    		
        return albums;
    }
    
    public ArrayList<Song> getSongs() {
    	if(songs == null)
    		this.songs = new MusicDao(context).findByArtistId(id);
    		
        return songs;
    }
}
