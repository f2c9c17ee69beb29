/*
 * Shows artists in an expandable list with a side index, filtered by a numeric type, and opens an
 * artist or album screen when a group or child row is tapped. onCreateView inflates the view,
 * fills filterLabel and loads all artists before forwarding the title. loadArtists depends on
 * rootView and filterLabel, so it can only run after that. Taps come back through
 * ExpandableClickListener, and the row's tag becomes the id handed to the next fragment.
 */
package com.bellavia.musica.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.dao.ArtistDao;
import com.bellavia.musica.listener.ExpandableClickListener;
import com.bellavia.musica.model.Artist;
import com.bellavia.musica.utils.Analytics;

import java.util.ArrayList;

public class ArtistListFragment extends BaseDrawerFragment implements ExpandableClickListener {
    View rootView;
    TextView filterLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_artistas, container, false);
        filterLabel = (TextView) rootView.findViewById(R.id.filterText);
        loadArtists(0);
        forwardStrings(getResources().getString(R.string.action_artitas),null);
        Analytics.trackScreen(getActivity(), "Listagem de Artistas");
        return rootView;
    }

    /**
     * Type 0 loads every artist, type 1 loads type "cn" and type 2 loads type "outros", each with
     * a matching label. Any other value leaves both the list and the label as they were, because
     * artists stays null. A null Integer throws when it is unboxed for the first comparison.
     */
    public void loadArtists(Integer artistType) {
        ArrayList<Artist> artists = null;
        ArtistDao artistDao = new ArtistDao(getActivity().getApplicationContext());

        if (artistType == 0) {
            artists = artistDao.findAll();
            filterLabel.setText("Todos os Artistas");
        } else if (artistType == 1) {
            artists = artistDao.findByType("cn");
            filterLabel.setText(getResources().getString(R.string.bellavia));
        } else if (artistType == 2) {
            artists = artistDao.findByType("outros");
            filterLabel.setText("Outros");
        }

        if (artists != null) {
            SideIndex sideIndex = new SideIndex();
            ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.listView);
            sideIndex.setArtistMode(true);
            sideIndex.setupExpandable(listView, (LinearLayout) rootView.findViewById(R.id.sideIndex),
                    artists, this);
        }
    }

    @Override
    public void onChildClick(View view){
        BaseDrawerFragment newFragment = new AlbumFragment();
        Bundle abundle = new Bundle();
        // The tag must hold an Integer: the cast unboxes it, and anything else throws
        // ClassCastException. Here the child row's tag is used as an album id.
        abundle.putInt("ID", (int) view.getTag());
        newFragment.setArguments(abundle);

        forwardFragment(newFragment);
    }

    @Override
    public void onGroupClick(View view){
        BaseDrawerFragment newFragment = new ArtistFragment();
        Bundle abundle = new Bundle();
        // Same tag rule as onChildClick, but here the group row's tag is taken as an artist id.
        abundle.putInt("ID", (int) view.getTag());
        newFragment.setArguments(abundle);

        forwardFragment(newFragment);
    }
}
