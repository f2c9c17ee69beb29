package com.bellavia.musica.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.dao.CategoryDao;
import com.bellavia.musica.dao.MusicDao;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.model.Category;
import com.bellavia.musica.model.Song;
import com.bellavia.musica.utils.Analytics;

import java.util.ArrayList;

/**
 * Fragment to list the main musics of the app.
 */
public class MusicasActivity extends BaseDrawerFragment implements IconClickListener {

    // Root view group
    View rootView;
    // TextView of the title
    TextView titleView;
    // List of musics
    ArrayList<Song> musics;

    /**
     * Method called to inflate the layout of the app listing fragment
     *
     * @param inflater           Layout inflater of the current view
     * @param container          Receiver view container
     * @param savedInstanceState Saved instance state for the fragment
     * @return Inflated view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_musicas, container, false);
        titleView = (TextView) rootView.findViewById(R.id.filterText);
        // Id 0 loads every song, so the screen starts unfiltered.
        filterByCategory(0);
        forwardStrings(getResources().getString(R.string.action_musicas), null);
        Analytics.trackScreen(getActivity(), "Listagem de Músicas");
        return rootView;
    }

    /**
     * Method to receive the location of the view selected to open the detail music view
     *
     * @param v View containing the information
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MusicaActivity.class);
        intent.putExtra("ID", v.getTag().toString());
        // Request code 1 is the one checked when the result comes back.
        startActivityForResult(intent, 1);
    }

    /**
     * Method to receive the result of the activity and reload to the main list
     *
     * @param requestCode Request code
     * @param resultCode  Request result code
     * @param data        Data object from the activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // An OK result must carry an "Activity" extra, or equals is called on null.
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("Activity").equals("MusicaSearch")) {
                    forwardFlag(true);
                }
            }
        }
    }

    /**
     * Method called when the right icon of an item is pressed to show the dialog with options
     *
     * @param v View of the item
     */
    @Override
    public void onIconRightClick(View v) {
        // The tag must be the Integer id of a song in the current list.
        showMusicDialog(v.getContext(), (Integer) v.getTag());
    }

    /**
     * Method called when the left icon of an item is pressed
     *
     * @param v View of the item
     */
    @Override
    public void onIconLeftClick(View v) {

    }

    public void showMusicDialog(final Context c, final int musicId) {
        final Dialog dialog = new Dialog(c);
        // Returns null for an id not in musics, so the id must come from the list currently shown.
        Song music = findMusicById(musicId);
        final int artistId = music.getAlbum().getArtist().getId();
        // The album id is what the album fragment receives as its "ID".
        final int albumId = music.getAlbum().getId();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dialog_music);
        Button seeMusic = (Button) dialog.findViewById(R.id.btnVisualizar);
        Button seeArtist = (Button) dialog.findViewById(R.id.btnArtista);
        Button seeAlbum = (Button) dialog.findViewById(R.id.btnAlbum);
        Button btnClose = (Button) dialog.findViewById(R.id.btnFechar);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        seeMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MusicaActivity.class);
                intent.putExtra("ID", Integer.toString(musicId));
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        seeArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtistFragment fragment = new ArtistFragment();
                openFragmentWithId(artistId, fragment);
                dialog.dismiss();
            }
        });
        seeAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumFragment fragment = new AlbumFragment();
                openFragmentWithId(albumId, fragment);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Method to forward the fragment with the current Id
     *
     * @param Id       Id to be forwarded
     * @param fragment Fragment to show
     */
    private void openFragmentWithId(int Id, BaseDrawerFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", Id);
        // The id travels in the arguments bundle under the key "ID".
        fragment.setArguments(bundle);
        forwardFragment(fragment);
    }

    /**
     * @param musicId Id of the music to find
     * @return Current music
     */
    private Song findMusicById(int musicId) {
        // Linear scan; the first song with a matching id wins.
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).getId() == musicId) {
                return musics.get(i);
            }
        }
        return null;
    }

    /**
     * Method to update the list with new data
     */
    public void refreshList() {
        SideIndex indexView = new SideIndex(this);
        indexView.setupList((ListView) rootView.findViewById(R.id.listView), (LinearLayout) rootView.findViewById(R.id.sideIndex), musics);
    }

    /**
     * Show the name of the category as the list title
     *
     * @param category Category Id
     */
    public void showCategoryTitle(int category) {
        CategoryDao dao = new CategoryDao(getActivity().getApplicationContext());
        // 0 shows the "all songs" title. Any other id must exist in CategoryDao, because its name
        // is read directly.
        String text_title = (category == 0 ? getResources().getString(R.string.todas_musicas) : dao.findById(category).getName());
        setTitleText(text_title);
    }

    /**
     * Method to set the title on musics page
     *
     * @param text Title text
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Filter the list of songs by category
     *
     * @param category Category Id
     */
    public void filterByCategory(int category) {
        MusicDao dao = new MusicDao(getActivity().getApplicationContext());
        // Category 0 means no filter; any other id restricts the list to that category.
        if (category == 0) musics = dao.findAll();
        else musics = dao.findByCategoryId(category);
        refreshList();
    }

    /**
     * Method to load musics from latest release
     */
    public void loadMusics() {
        MusicDao dao = new MusicDao(getActivity().getApplicationContext());
        // Replaces the current list with new releases. The title is set separately by the caller.
        musics = dao.findNewReleases();
        refreshList();
    }

    /**
     * A null result means the category has no children, which onGroupClick relies on.
     */
    public ArrayList<Category> getArtistFilters(int Id) {
        CategoryDao dao = new CategoryDao(getActivity().getApplicationContext());
        return dao.findByParentId(Id);
    }
}
