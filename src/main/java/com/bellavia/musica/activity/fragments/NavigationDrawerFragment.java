package com.bellavia.musica.activity.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.b.r;
import android.support.v4.widget.DrawerLayout;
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
 * Drawer menu fragment. The host passed to a(Activity) must implement NavigationDrawerCallbacks.
 * setUp must run before closeDrawer, onConfigurationChanged or a(MenuItem), because they use
 * drawerLayout and drawerToggle without null checks.
 */
public class NavigationDrawerFragment extends r implements AdapterView.OnItemClickListener {

    private NavigationDrawerCallbacks callbacks;
    private android.support.v4.b.a drawerToggle;  //icone drawer?

    private DrawerLayout drawerLayout;  //menu slide?
    private ListView drawerListView;
    private View fragmentView;

    private boolean userLearnedDrawer;
    private boolean hasSavedState;
    private NavigationDrawerAdapter drawerAdapter;
    private int selectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    private android.support.v7.app.a getActionBar() {
        return ((android.support.v7.app.b) i()).h();
    }

    /**
     * The position is stored first, so a selection made before the list or drawer exist is still
     * kept and saved by e(Bundle). Each later step is skipped while its target is null.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position,true);
            drawerAdapter.setSelectedPosition(selectedPosition);
        }
        if (drawerLayout != null) {
            drawerLayout.i(fragmentView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView = (ListView) rootView.findViewById(R.id.listView);

        ArrayList<TrackInfo> menu_items = new ArrayList<>();

        // The menu comes from two parallel resource arrays. The loop runs over the icon array, so
        // menu_items needs at least as many entries or the title lookup throws.
        String[] titleList = j().getStringArray(R.array.menu_items);
        TypedArray iconList = j().obtainTypedArray(R.array.menu_icons);
        for (int i=0;i<iconList.length();i++) {
            // A missing icon entry gives -1. The adapter reads these values back through TrackInfo
            // getters, so the argument order here must match what its getView expects.
            TrackInfo menuItem = new TrackInfo(titleList[i],null,iconList.getResourceId(i,-1),0,false);
            menu_items.add(menuItem);
        }

        drawerAdapter = new NavigationDrawerAdapter(i()
                .getApplicationContext(), menu_items);

        drawerListView.setAdapter(drawerAdapter);

        drawerListView.setOnItemClickListener(this);
        drawerListView.setItemChecked(selectedPosition,true);
        drawerAdapter.setSelectedPosition(0);
        return rootView;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.j(fragmentView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentView = i().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.a(R.drawable.drawer_shadow,8388611);

        android.support.v7.app.a actionBar = getActionBar();
        actionBar.a(true);
        actionBar.c(true);
        actionBar.b(R.drawable.icon_menu);

        drawerToggle = new android.support.v4.b.a(i(),
                this.drawerLayout,
                R.drawable.icon_menu,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void a(View drawerView) {
                super.a(drawerView);

                // Returns early while m() is false.
                if (!NavigationDrawerFragment.this.m()) {
                    return;
                }

                // The flag is written only once and committed at once, so later launches skip the
                // first-run branch below.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NavigationDrawerFragment.this.i());
                    sp.edit().putBoolean("navigation_drawer_learned", true).commit();
                }

                NavigationDrawerFragment.this.i().d();
            }

            @Override
            public void b(View drawerView) {
                super.b(drawerView);

                if (!NavigationDrawerFragment.this.m())
                    return;

                NavigationDrawerFragment.this.i().d();
            }
        };

        // Runs only on a first run with no restored state, so a recreated fragment leaves the
        // drawer as it was.
        if (!userLearnedDrawer && !hasSavedState) {
            this.drawerLayout.h(fragmentView);
        }

        // Posted so it runs after the current UI work instead of inside setUp.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.a();
            }
        });

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Rethrown with a message that names the interface the host must implement.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // The learned flag is read here, before setUp, because setUp's first-run check depends on
        // it.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(i());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);

        // A restored position replaces the default 0, and hasSavedState stops setUp from taking
        // the first-run branch on recreation.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            hasSavedState = true;
        }

        // Runs before the view exists, so only the field and the callback are updated here.
        selectItem(selectedPosition);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
    }


    @Override
    public boolean a(MenuItem item) {
        // The toggle sees the item first, and a true result means it consumed the item.
        if (drawerToggle.a(item)) {
            return true;
        }
        return super.a(item);
    }

    @Override
    public void b() {
        super.b();
        // Cleared so selectItem never calls back into a detached host.
        callbacks = null;
    }

    public void closeDrawer(int gravity) {
        drawerLayout.e(gravity);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        e(true);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // The key must match the one read in a(Bundle).
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.a(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
