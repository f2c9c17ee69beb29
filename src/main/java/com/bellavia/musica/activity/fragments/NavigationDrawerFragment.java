/*
 * Builds the drawer's menu from resource arrays, tracks the selected entry and reports each
 * selection to the host activity through NavigationDrawerCallbacks. onAttach stores the host as
 * callbacks, onCreate restores the position and calls selectItem, onCreateView builds the list and
 * marks that same position, and setUp later binds the DrawerLayout and the action-bar toggle.
 * selectedPosition is the shared state: list clicks, the saved instance state and the adapter's
 * highlight all pass through it. Whether the user has ever opened the drawer is kept in default
 * SharedPreferences under navigation_drawer_learned.
 */
package com.bellavia.musica.activity.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellavia.musica.R;
import com.bellavia.musica.adapter.NavigationDrawerAdapter;
import com.bellavia.musica.model.TrackInfo;

import java.util.ArrayList;

/**
 * Drawer menu fragment. The host passed to onAttach(Activity) must implement NavigationDrawerCallbacks.
 * setUp must run before closeDrawer, onConfigurationChanged or onOptionsItemSelected, because they use
 * drawerLayout and drawerToggle without null checks.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    private NavigationDrawerCallbacks callbacks;
    /**
     * Built in setUp. It receives the drawer's open and close events and handles the home button
     * in onOptionsItemSelected.
     */
    private ActionBarDrawerToggle drawerToggle;  //icone drawer?

    private DrawerLayout drawerLayout;  //menu slide?
    private ListView drawerListView;
    /**
     * The drawer view that setUp finds by id; every open, close and isDrawerOpen call targets it.
     */
    private View fragmentView;

    /**
     * Read from preferences in onCreate and set on the first open. While it is false, setUp opens
     * the drawer by itself.
     */
    private boolean userLearnedDrawer;
    /**
     * True when onCreate received a saved Bundle, so the drawer is not opened automatically after
     * a recreation.
     */
    private boolean hasSavedState;
    private NavigationDrawerAdapter drawerAdapter;
    /**
     * Defaults to the first menu entry when there is no saved state.
     */
    private int selectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * The position is stored first, so a selection made before the list or drawer exist is still
     * kept and saved by onSaveInstanceState. Each later step is skipped while its target is null.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position,true);
            drawerAdapter.setSelectedPosition(selectedPosition);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentView);
        }
        // When selectItem is called from onCreate, the list and the drawer are still null, but
        // callbacks was already set by onAttach. So the host hears the restored position, or 0 on
        // a first start, at every creation.
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView = (ListView) rootView.findViewById(R.id.listView);

        ArrayList<TrackInfo> menu_items = new ArrayList<>();

        String[] titleList = getResources().getStringArray(R.array.menu_items);
        TypedArray iconList = getResources().obtainTypedArray(R.array.menu_icons);
        // titleList is indexed by the icon count, so menu_items needs at least as many entries as
        // menu_icons. A missing icon id comes back as -1.
        for (int i=0;i<iconList.length();i++) {
            TrackInfo menuItem = new TrackInfo(titleList[i],null,iconList.getResourceId(i,-1),0,false);
            menu_items.add(menuItem);
        }
        // The ids have already been copied into the items, and the TypedArray must not be read
        // after it is recycled.
        iconList.recycle();

        drawerAdapter = new NavigationDrawerAdapter(getActivity()
                .getApplicationContext(), menu_items);

        drawerListView.setAdapter(drawerAdapter);

        drawerListView.setOnItemClickListener(this);
        // Marks the position that onCreate already set, because selectItem skipped the list while
        // the list did not exist yet.
        drawerListView.setItemChecked(selectedPosition,true);
        drawerAdapter.setSelectedPosition(selectedPosition);
        return rootView;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentView);
    }

    /**
     * Needs the fragment attached to an AppCompatActivity that has a support action bar.
     * fragmentId is looked up in the activity's view tree.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);

        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                this.drawerLayout,
                R.drawable.icon_menu,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Returns early while isAdded() is false.
                if (!NavigationDrawerFragment.this.isAdded()) {
                    return;
                }

                // The flag is set once and saved with commit, which writes synchronously, so later
                // launches skip the automatic open.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NavigationDrawerFragment.this.getActivity());
                    sp.edit().putBoolean("navigation_drawer_learned", true).commit();
                }

                ((AppCompatActivity) NavigationDrawerFragment.this.getActivity()).supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Skipped while detached, because the menu rebuild below needs an attached
                // activity.
                if (!NavigationDrawerFragment.this.isAdded())
                    return;

                ((AppCompatActivity) NavigationDrawerFragment.this.getActivity()).supportInvalidateOptionsMenu();
            }
        };

        // Opens the drawer only on a first launch: not once the user has opened it, and not when
        // the fragment is restored from saved state.
        if (!userLearnedDrawer && !hasSavedState) {
            this.drawerLayout.openDrawer(fragmentView);
        }

        // Posted so that syncState runs after the pending layout pass, which lets the indicator
        // match the drawer's actual open or closed state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registering the toggle as the listener is what makes its onDrawerOpened and
        // onDrawerClosed overrides above run.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that lacks the interface fails here, at attach time, with a message that names
        // the interface.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read before selectItem and before setUp, which runs later and checks this value.
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            hasSavedState = true;
        }

        selectItem(selectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press and opens or closes the drawer. Other items
        // fall through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selection made after detaching does not reach the old activity.
        callbacks = null;
    }

    public void closeDrawer(int gravity) {
        drawerLayout.closeDrawer(gravity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onOptionsItemSelected is not invoked, and the home
        // button would not reach drawerToggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
