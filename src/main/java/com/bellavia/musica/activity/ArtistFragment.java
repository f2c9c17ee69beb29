/*
 * Shows one artist picked by the "ID" argument, with a songs tab and an albums tab switched by a
 * radio group. showSongs and showAlbums each toggle the two panels and build a new SideIndex over
 * the matching list, storing it in songList. Every keystroke in the search box replaces songList's
 * items with the results of MusicDao.searchInArtist. onClick uses the visible panel to decide what
 * to open: a song starts MusicaActivity under request code 1, and an album opens an AlbumFragment.
 * onResume re-checks the songs tab.
 */
package com.bellavia.musica.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.dao.ArtistDao;
import com.bellavia.musica.dao.MusicDao;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.model.Artist;
import com.bellavia.musica.model.Song;
import com.bellavia.musica.utils.Analytics;
import com.bellavia.musica.utils.ImageLoadTask;

import java.util.ArrayList;

public class ArtistFragment extends BaseDrawerFragment implements IconClickListener {

	Artist artist;

	LinearLayout musicView;
	LinearLayout albumView;
	RadioGroup tabGroup;
	ImageView artistIcon;
	/**
	 * Points at whichever SideIndex showSongs or showAlbums built last, so search results go into
	 * that tab's list.
	 */
	SideIndex songList;
	/**
	 * Kept so that showSongs and showAlbums can find their ListView after onCreateView has
	 * returned.
	 */
	View rootView;

	private void showAlbums() {
		
		this.albumView.setVisibility(View.VISIBLE);
		this.musicView.setVisibility(View.GONE);

		this.songList = new SideIndex(this);

		songList.setHideRightIcons(true);
		songList.setCompactMode(true);

		// Passing null as the index layout makes buildSideIndex do nothing, so this list has no
		// letter bar.
		songList.setupList((ListView) this.rootView.findViewById(R.id.listViewAlbum),
				null, artist.getAlbums());

	}

	private void loadArtist() {

		// The caller must put an int under "ID" in the arguments, since getInt returns 0 when it
		// is absent.
		int id = this.getArguments().getInt("ID");
		ArtistDao dao = new ArtistDao(getActivity().getApplicationContext());

		artist = dao.findById(id);
	}

	private void showSongs() {
		
		this.albumView.setVisibility(View.GONE);
		this.musicView.setVisibility(View.VISIBLE);
		
		this.songList = new SideIndex(this);

		songList.setHideRightIcons(true);
		songList.setCompactMode(true);

		songList.setupList((ListView) this.rootView.findViewById(R.id.listViewMusic),
				null, artist.getSongs());

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		rootView = inflater.inflate(R.layout.activity_artist, container, false);
		// Must run before any line below that reads the artist field.
		loadArtist();

		artistIcon = (ImageView) this.rootView.findViewById(R.id.icon);

		EditText txtSearch = (EditText) rootView.findViewById(R.id.txtSearch);

		new ImageLoadTask(this.artistIcon).execute(this.artist.getImageUrl());
		
		musicView = (LinearLayout) rootView.findViewById(R.id.musicView);
		// Both panels must be looked up before showSongs at the end of this method, which toggles
		// both of them.
		albumView = (LinearLayout) rootView.findViewById(R.id.albumView);
		
		txtSearch.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			// Queries with the whole current text each time it changes. songList is already set by
			// then, because showSongs runs before onCreateView returns.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				MusicDao dao = new MusicDao(getActivity().getApplicationContext());
		        ArrayList<Song> items = dao.searchInArtist(artist.getId(), s.toString());
		        
				songList.setItems(items);
				
				
			}
		});
		
		this.tabGroup = (RadioGroup) rootView.findViewById(R.id.rdogrp);
		final RadioButton songsButton = (RadioButton) rootView.findViewById(R.id.btn1);
		final RadioButton albumsButton = (RadioButton) rootView.findViewById(R.id.btn2);
		
		// Initial state: songs selected with white text, albums in the action bar colour.
		songsButton.setSelected(true);
		
		songsButton.setTextColor(getResources().getColor(R.color.white));
		albumsButton.setTextColor(getResources().getColor(R.color.actionbar_background));
		
		this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			// Branches on songsButton.isChecked() rather than on selectedId, so any checked id
			// other than songs takes the albums branch. Each branch swaps the selected state and
			// text colours, then rebuilds its own list.
			public void onCheckedChanged(RadioGroup group, int selectedId) {
				
				if (songsButton.isChecked()) {
					
					songsButton.setSelected(true);
					albumsButton.setSelected(false);
					
					songsButton.setTextColor(getResources().getColor(R.color.white));
					albumsButton.setTextColor(getResources().getColor(R.color.actionbar_background));
					
					showSongs();
					
				} else {
					
					songsButton.setSelected(false);
					albumsButton.setSelected(true);
					
					songsButton.setTextColor(getResources().getColor(R.color.actionbar_background));
					albumsButton.setTextColor(getResources().getColor(R.color.white));
					
					showAlbums();
					
				}

				
				
			}
		});
		
		
		showSongs();
		forwardStrings(this.artist.getName(), null);
		
		Analytics.trackScreen(getActivity(), "Artista - " + this.artist.getTitle());

		return rootView;

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) { // this requestCode must be same when we start
								// first activity

			if (resultCode == Activity.RESULT_OK) {

				String activityName = data.getStringExtra("Activity");

				if (activityName.equals("MusicaSearch")) {

					forwardFlag(true);

				}

			}
		}

	}

	public void onIconLeftClick(View v) {

	}

	public void onIconRightClick(View v) {
	
	}

	public void onClick(View view) {
		
		Bundle b = new Bundle();
		// The tag must be an Integer or the cast throws. The bundle is used only by the album
		// branch.
		b.putInt("ID", (Integer) view.getTag());
		
		// The visible panel tells whether the tapped row is a song or an album.
		if (this.musicView.getVisibility() == View.VISIBLE) {
			
			Intent intent = new Intent (this.getActivity(), MusicaActivity.class);
		    intent.putExtra("ID", view.getTag().toString());
		    startActivityForResult(intent, 1);
		    
		} else {
			
			BaseDrawerFragment frag = new AlbumFragment();
			
			frag.setArguments(b);

			forwardFragment(frag);
			
			
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		// Returning to this fragment selects the songs tab. If songs was not already checked, the
		// change listener switches back to it and rebuilds the song list.
		this.tabGroup.check(R.id.btn1);
		
	}
}
