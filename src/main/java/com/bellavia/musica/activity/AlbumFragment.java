/*
 * Shows one album picked by the "ID" argument: onCreateView loads it through AlbumDao, then fills
 * the cover image, the artist name and a buy button, and lists the album's songs through a
 * SideIndex. Tapping a song row calls onClick, which starts MusicaActivity under request code 1.
 * When that activity returns RESULT_OK with "Activity" set to "MusicaSearch", onActivityResult
 * calls forwardFlag(true). loadAlbum must run before any view setup, because every later step
 * reads the album field.
 */
package com.bellavia.musica.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.dao.AlbumDao;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.model.Album;
import com.bellavia.musica.utils.Analytics;
import com.bellavia.musica.utils.ImageLoadTask;

public class AlbumFragment extends BaseDrawerFragment implements IconClickListener {

	/**
	 * Set by loadAlbum during onCreateView and read afterwards by the view setup and by the buy
	 * button's click listener.
	 */
	Album album;

	private void loadAlbum() {

		// The caller must put an int under "ID" in the arguments, since getInt returns 0 when the
		// key is absent.
		int id = this.getArguments().getInt("ID");
		AlbumDao dao = new AlbumDao(getActivity().getApplicationContext());

		album = dao.findById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		SideIndex listview;

		View view = inflater.inflate(R.layout.activity_album, container, false);

		loadAlbum();

		ImageView icon = (ImageView) view.findViewById(R.id.icon_album);
		TextView txtDescription = (TextView) view
				.findViewById(R.id.txtDescription);
		
		txtDescription.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Lato-Italic.ttf"));

		Button btnComprar = (Button) view.findViewById(R.id.comprar_album);

		// The store link is read at click time from the album loaded for this view.
		btnComprar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent browse = new Intent(Intent.ACTION_VIEW,
						Uri.parse(album.getStoreLink()));

				startActivity(browse);

			}
		});

		new ImageLoadTask(icon).execute(album.getImageUrl());

		// With no artist, the description keeps whatever text the layout gives it.
		if (album.getArtist() != null) {
			txtDescription.setText(album.getArtist().getName());
		}
		// Passing this fragment makes it the adapter's IconClickListener. Both flags must be set
		// before setupList, because setItems copies them into the adapter.
		listview = new SideIndex(this);
		
		listview.setHideRightIcons(true);
		listview.setCompactMode(true);
		
		listview.setupList((ListView) view.findViewById(R.id.listView),
						(LinearLayout) view.findViewById(R.id.sideIndex),
						album.getSongs());
		
		forwardStrings(album.getAlbumName(), null);
		
		Analytics.trackScreen(getActivity(), "Álbum - " + album.getTitle());
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) { // this requestCode must be same when we start
								// first activity

			if (resultCode == Activity.RESULT_OK) {

				String activityName = data.getStringExtra("Activity");

				// Any other value of the "Activity" extra is ignored.
				if (activityName.equals("MusicaSearch")) {

					forwardFlag(true);

				}

			}
		}

	}
	
	/**
	 * Left and right icon taps do nothing on this screen.
	 */
	public void onIconLeftClick(View v) {

	}

	public void onIconRightClick(View v) {
	
	}

	public void onClick(View view) {
		
		Intent intent = new Intent (this.getActivity(), MusicaActivity.class);
	    // The row's tag goes out as a String extra, not an int. Request code 1 matches the check
	    // in onActivityResult.
	    intent.putExtra("ID", view.getTag().toString());
	    startActivityForResult(intent, 1);
		
	}
}
