/*
 * Lists every album from AlbumDao in an expandable list, with a side letter index built by a
 * SideIndex in album mode. Tapping a group opens an AlbumFragment for that album's int tag.
 * Tapping a child starts MusicaActivity with the tag as a String "ID" under request code 1.
 * onActivityResult calls forwardFlag(true) when a RESULT_OK reply names "MusicaSearch".
 */
package com.bellavia.musica.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.dao.AlbumDao;
import com.bellavia.musica.listener.ExpandableClickListener;
import com.bellavia.musica.model.Album;
import com.bellavia.musica.utils.Analytics;

import java.util.ArrayList;

public class AlbumsFragment extends BaseDrawerFragment implements ExpandableClickListener {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		SideIndex listview;
		
		View view = inflater.inflate(R.layout.activity_albuns, container, false);

		AlbumDao dao = new AlbumDao(getActivity().getApplicationContext());
		ArrayList<Album> albuns = dao.findAll();

		// No icon listener is set here, because clicks arrive through the ExpandableClickListener
		// given to setupExpandable.
		listview = new SideIndex();

		ExpandableListView expandable = (ExpandableListView) view
				.findViewById(R.id.listViewAlbuns);
		
		// Must be set before setupExpandable, which copies the mode into the new
		// ExpandableMenuAdapter.
		listview.setAlbumMode(true);

		listview.setupExpandable(expandable,
				(LinearLayout) view.findViewById(R.id.sideIndex), albuns, this);
		
		forwardStrings(getResources().getString(R.string.action_albuns), null);

		Analytics.trackScreen(getActivity(), "Listagem de Álbuns");

		return view;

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
	

	public void onGroupClick(View view) {
		
		BaseDrawerFragment frag = new AlbumFragment();

		Bundle args = new Bundle();
		// The group view's tag must be an Integer or the cast throws. AlbumFragment reads it back
		// with getInt("ID").
		args.putInt("ID", (Integer) view.getTag());
		
		frag.setArguments(args);

		forwardFragment(frag);
	
	}

	public void onChildClick(View view) {
		
		Intent intent = new Intent (this.getActivity(), MusicaActivity.class);
	    // Child tags are sent as Strings, unlike the group tags above.
	    intent.putExtra("ID", view.getTag().toString());
	    startActivityForResult(intent, 1);
		
	}
}
