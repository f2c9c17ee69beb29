/*
 * Runs a name search over artists, albums and songs and shows the results in one list: matching
 * artists first, then albums, then songs. The album and song sections also include everything
 * under each matching artist, with no id repeated. The host calls setSearchItem and
 * onSearchQueryChanged. Picking a song starts a song activity, while picking an artist or album
 * collapses the search action view and forwards a fragment for it. An empty query still queries
 * the DAOs but clears the list.
 */
package com.bellavia.musica.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.adapter.SearchResultAdapter;
import com.bellavia.musica.dao.AlbumDao;
import com.bellavia.musica.dao.ArtistDao;
import com.bellavia.musica.dao.MusicDao;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.listener.MediaItem;
import com.bellavia.musica.model.Album;
import com.bellavia.musica.model.Artist;
import com.bellavia.musica.model.Song;
import com.bellavia.musica.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends BaseDrawerFragment implements IconClickListener{
    View rootView;
    SupportMenuItem searchItem;
    Menu menu = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_results, container, false);
        Analytics.trackScreen(getActivity(), "Busca");
        return rootView;
    }

    /**
     * Appends to the list it was given, or to a new one if that is null, and returns that same
     * list. Example: album search returns id 2 and a matching artist owns albums 1 and 2. The
     * result is [2, 1], since 2 is already present and 1 is appended. The raw artists list is cast
     * unchecked, so its elements must be Artist.
     */
    private ArrayList<?> collectAlbums(ArrayList<?> artists, ArrayList<Album> albums) {
        if (albums == null) albums = new ArrayList();
        if (artists != null){
            for(Artist artist: (ArrayList<Artist>) artists) {
                for(Album album: artist.getAlbums()) {
                    if (album != null && !this.containsAlbum(album.getId(), albums)) albums.add(album);
                }
            }
        }
        return albums;
    }

    /**
     * Same append-and-dedupe rule as collectAlbums, applied to every song of every album of each
     * matching artist. Each new id costs a linear scan through containsTrack.
     */
    private ArrayList<?> collectTracks(ArrayList<?> artists, ArrayList<Song> tracks) {
        if (tracks == null) tracks = new ArrayList();
        if (artists != null){
            for(Artist artist: (ArrayList<Artist>) artists) {
                for(Album album: artist.getAlbums()) {
                    for(Song track: album.getSongs()) {
                        if (track != null && !this.containsTrack(track.getId(), tracks)) tracks.add(track);
                    }
                }
            }
        }
        return tracks;
    }

    private boolean containsAlbum(int id, ArrayList<Album> albums) {
        if (albums != null){
            for(Album album: albums) {
                if (album.getId() == id) return true;
            }
        }
        return false;
    }

    private boolean containsTrack(int id, ArrayList<Song> tracks) {
        if (tracks != null){
            for(Song track: tracks) {
                if (track.getId() == id) return true;
            }
        }
        return false;
    }

    private void search(String query){
        ArtistDao artistDao = new ArtistDao(rootView.getContext());
        AlbumDao albumDao = new AlbumDao(rootView.getContext());
        MusicDao musicDao = new MusicDao(rootView.getContext());

        // Kept raw so it can be handed both to collectAlbums and to mergeItems as a MediaItem
        // list.
        ArrayList artists =  artistDao.searchByName(query);
        ArrayList<Album> albums = albumDao.searchByName(query);
        ArrayList<Song> tracks =  musicDao.searchByName(query);

        ArrayList albumsAux = collectAlbums(artists, albums);
        ArrayList tracksAux = collectTracks(artists, tracks);

        ListView listView = (ListView) rootView.findViewById(R.id.list_result);
        SearchResultAdapter adapter = new SearchResultAdapter();
        adapter.setListener(this);
        adapter.setItems(mergeItems(artists, albumsAux, tracksAux));

        // For an empty query the list is emptied rather than filled, though the three queries
        // above have already run.
        if (query.equals("")){
            listView.setAdapter(null);
        } else {
            listView.setAdapter(adapter);
        }
        Analytics.trackScreen(getActivity(), "Busca - " + query);
    }

    /**
     * The parameters arrive through raw lists, so each element is cast to MediaItem only when the
     * loops read it. The order artists, albums, songs is the order the adapter shows.
     */
    private List<MediaItem> mergeItems(ArrayList<MediaItem> artistas,
                                       ArrayList<MediaItem> albums,
                                       ArrayList<MediaItem> musicas){

        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        if (artistas != null){
            for(MediaItem item: artistas) items.add(item);
        }

        if (albums != null){
            for(MediaItem item: albums) items.add(item);
        }

        if (musicas != null){
            for(MediaItem item: musicas) items.add(item);
        }

        return items;
    }

    /**
     * A non-empty query always searches, so the view must exist by then. An empty one clears the
     * list only once rootView has been created and is otherwise ignored.
     */
    public void onSearchQueryChanged(String query) {
        if (!query.equals("")){
            search(query);
        } else if (rootView != null){
            search(query);
        }
    }

    public MenuItem getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(MenuItem search) {
        // The cast requires a SupportMenuItem. handleItemClick needs this set before an artist or
        // album is picked, because it collapses the action view through it.
        this.searchItem = (SupportMenuItem) search;
    }

    @Override
    public void onClick(View view) {
        handleItemClick(view);
    }

    @Override
    public void onIconLeftClick(View view) {
        handleItemClick(view);
    }

    @Override
    public void onIconRightClick(View view) {
    }

    private void handleItemClick(View view){
        BaseDrawerFragment newFragment = null;
        // The tag is a list holding the id at index 0 and the type string at index 1.
        List tags = (List) view.getTag();

        if (tags.get(1).equals("musica")){
            Intent intent = new Intent(getActivity(), MusicaActivity.class);
            // Songs pass their id as a String extra, whereas artists and albums below pass it as
            // an int argument.
            intent.putExtra("ID", tags.get(0).toString());
            startActivityForResult(intent, 1);

        } else {
            if (tags.get(1).equals("artista")) {
                newFragment = new ArtistFragment();
            } else if (tags.get(1).equals("album")) {
                newFragment = new AlbumFragment();
            }
            Bundle abundle = new Bundle();
            abundle.putInt("ID", (int) tags.get(0));
            newFragment.setArguments(abundle);
            searchItem.collapseActionView();
            forwardFragment(newFragment);
        }
    }
}
