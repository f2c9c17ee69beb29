package com.bellavia.musica.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.activity.fragments.NavigationDrawerFragment;
import com.bellavia.musica.dao.CategoryDao;
import com.bellavia.musica.listener.ExpandableClickListener;
import com.bellavia.musica.listener.FragmentCallback;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.model.Category;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ExpandableClickListener, FragmentCallback, IconClickListener {
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment navigationDrawer;

    // Used to hold the menu items
    Menu optionsMenu = null;
    // Search view of the active search item
    SearchView searchView = null;
    // Used to hold the search view
    SearchView toolbarSearchView = null;
    // Used to control the search action bar
    SupportMenuItem activeSearchItem;
    // Used to control the state of the search bar
    boolean searchCollapsed = false;
    // Used to expand the search item when the menu is recreated
    boolean pendingSearchExpand = false;
    // Fragment currently shown
    BaseDrawerFragment currentFragment = null;
    /**
     * Taken from the latest menu inflation. activeSearchItem, by contrast, is set only once the
     * user selects search.
     */
    public SupportMenuItem searchItem;
    String currentSection = "";
    // Filter dialog
    Dialog filterDialog;

    /**
     * Method called when the app starts
     *
     * @param savedInstanceState Bundle with application saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneSignal.startInit(this).init();
        setContentView(R.layout.activity_main);
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        navigationDrawer.closeDrawer(Gravity.LEFT);
    }

    /**
     * Method called to inflate activity main menu layout
     *
     * @param menu Activity menu
     * @return Boolean statement, if the menu was created or not
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_musicas, menu);
        optionsMenu = menu;
        // Acquire a reference to the SearchView-widget
        toolbarSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchItem = (SupportMenuItem) menu.findItem(R.id.search);
        // The expand is deferred until the menu exists. The flag is cleared first so that a later
        // menu creation does not expand again.
        if (pendingSearchExpand) {
            pendingSearchExpand = false;
            // Expand the search widget
            searchItem.expandActionView();
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Method called when an option menu is selected
     *
     * @param item Current selected menu item
     * @return Flag if the item was clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cleared on every call, so it refers only to the search view of the current search
        // selection.
        searchView = null;
        boolean ret = false;
        if (item.getItemId() == R.id.search) {
            searchCollapsed = false;
            activeSearchItem = (SupportMenuItem) item;
            // Each search selection pushes a new results fragment. The listeners below capture
            // this instance, not any earlier one.
            final BaseDrawerFragment fragment = new SearchResultsFragment();
            // Push the fragment
            showFragment(fragment);

            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint("Pesquisar...");
            searchView.setIconifiedByDefault(false);
            // The filter button stays hidden while search is active.
            optionsMenu.findItem(R.id.filtro).setVisible(false);
            // Close the options menu
            optionsMenu.close();
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                // Hides the keyboard and then leaves the search screen the same way the back key
                // does.
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    exitOrPopBackStack();
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    ((SearchResultsFragment) fragment).onSearchQueryChanged(newText);

                    // The search item is handed to the results fragment on the first query only.
                    if (((SearchResultsFragment) fragment).getSearchItem() == null) {
                        ((SearchResultsFragment) fragment).setSearchItem(activeSearchItem);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    boolean ret = false;
                    // An empty submit returns false, leaving the SearchView's default handling in
                    // place.
                    if (query.length() != 0) {
                        ((SearchResultsFragment) fragment).onSearchQueryChanged(query);

                        if (((SearchResultsFragment) fragment).getSearchItem() == null) {
                            ((SearchResultsFragment) fragment).setSearchItem(activeSearchItem);
                        }
                        ret = true;
                    }

                    return ret;
                }
            });

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    exitOrPopBackStack();
                    // Returning false keeps the SearchView's default close behaviour after the
                    // back stack is handled.
                    return false;
                }
            });
            ret = true;
        } else {
            if (item.getItemId() == R.id.filtro) {
                // The filter dialog opens only while search is not expanded, or when search was
                // never selected.
                if (activeSearchItem != null) {
                    if (!activeSearchItem.isActionViewExpanded()) {
                        showFilterDialog();
                    }
                } else {
                    if (activeSearchItem == null) {
                        showFilterDialog();
                    }
                }
            }
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Method to create the screen presented when filter button is pressed
     */
    private void showFilterDialog() {
        // The dialog acts on the fragment shown, which back may have changed since the drawer pick.
        currentFragment = (BaseDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // Opens 40 px from the left, level with the top of the content view.
        filterDialog = createFilterDialog(this, 40, getWindow().getDecorView().findViewById(android.R.id.content).getTop());
    }

    /**
     * Method to load a dialog in a specific position and with custom layout
     *
     * @param c Current activity context
     * @param x x coordinate to open the filter dialog
     * @param y y coordinate to open the filter dialog
     * @return Configured dialog
     */
    public Dialog createFilterDialog(Context c, int x, int y) {
        final Dialog d = new Dialog(c);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCanceledOnTouchOutside(true);
        // No dimming, so the list behind the dialog stays visible.
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ArrayList<Category> categories = new ArrayList<>();
        // currentSection, set from the title in showMessage, picks the layout. "Artistas" offers
        // two fixed categories (ids 1 and 2). Any other section lists categories from the DAO.
        if (currentSection.equals("Artistas")) {
            d.setContentView(R.layout.filter_artists);
            Button artistFilterButton = (Button) d.findViewById(R.id.todos);
            // Define the button behavior
            artistFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ArtistListFragment) currentFragment).loadArtists(0);
                    filterDialog.dismiss();
                }
            });
            Category cancao = new Category(c);
            Category outros = new Category(c);
            cancao.setId(1);
            cancao.setName("Canção Nova");
            outros.setId(2);
            outros.setName("Outros");
            categories.add(cancao);
            categories.add(outros);
            SideIndex indexView = new SideIndex(this);
            indexView.setCompactMode(true);
            indexView.setHideRightIcons(true);
            indexView.setFilterMode(true);
            indexView.setupList((ListView) d.findViewById(R.id.listView), null, categories);
        } else {
            d.setContentView(R.layout.filter_musics);
            Button musicFilterButton = (Button) d.findViewById(R.id.todos);
            musicFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MusicasActivity) currentFragment).filterByCategory(0);
                    ((MusicasActivity) currentFragment).showCategoryTitle(0);
                    filterDialog.dismiss();
                }
            });
            CategoryDao dao = new CategoryDao(c);
            ArrayList<Category> artists = dao.findRootCategories();
            if (artists != null) {
                Category latest = new Category(c);
                latest.setName("Lançamento");
                // Id 0 marks this "Lançamento" entry. onGroupClick treats tag 0 as a request for
                // new releases.
                latest.setId(0);
                artists.add(latest);
                ExpandableListView exlistItem = (ExpandableListView) d.findViewById(R.id.listView);
                SideIndex indexView = new SideIndex();
                indexView.setFilterMode(true);
                indexView.setupExpandable(exlistItem, (LinearLayout) d.findViewById(R.id.sideIndex), artists, this);
            }
        }
        WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
        // x and y are measured from the top-left corner because of this gravity.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;   //x position
        wmlp.y = y;   //y position
        d.show();
        return d;
    }

    /**
     * Method called when the press back button is pressed
     */
    @Override
    public void onBackPressed() {
        // While a search item is expanded and search is not yet collapsed, back only collapses it.
        // Once it is collapsed, or if no search item is expanded, back pops the stack.
        if (!(!searchCollapsed && (activeSearchItem != null && activeSearchItem.isActionViewExpanded()
                || searchItem != null && searchItem.isActionViewExpanded()))) exitOrPopBackStack();
        else {
            if (activeSearchItem != null) {
                activeSearchItem.collapseActionView();
            } else if (searchItem != null) {
                searchItem.collapseActionView();
            }
            // The next back press goes to exitOrPopBackStack.
            searchCollapsed = true;
        }
    }

    /**
     * Method called when intercept the back key or gesture and check if we clean the fragment stack
     * before closing the activity
     */
    private void exitOrPopBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // The last fragment is never popped. With one or no entry left, the activity finishes and
        // the process exits instead of showing an empty container.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Method called when an item is selected on the navigation drawer
     *
     * @param position The position of the selected item
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        currentFragment = null;
        // Position 3 opens the store link and leaves currentFragment null, so no fragment is
        // pushed. Any position above 3 shows the about screen.
        if (position == 0) {
            currentFragment = new MusicasActivity();
        } else if (position == 1) {
            currentFragment = new ArtistListFragment();
        } else if (position == 2) {
            currentFragment = new AlbumsFragment();
        } else if (position == 3) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_loja))));
        } else {
            currentFragment = new AboutFragment();
        }

        if (currentFragment != null) {
            showFragment(currentFragment);
        }
    }

    @Override
    public void showFragment(BaseDrawerFragment f) {
        f.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, f)
                .commit();
    }

    /**
     * Update the action bar
     *
     * @param title    Title of the screen
     * @param subtitle Subtitle of the screen
     */
    public void updateActionBar(String title, String subtitle) {
        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(title);
        if (subtitle != null) {
            bar.setSubtitle(subtitle);
        } else {
            // A null subtitle becomes an empty string, so the previous screen's subtitle does not
            // remain.
            bar.setSubtitle("");
        }
    }

    /**
     * Method called when a fragment sets the title of the screen
     *
     * @param title    Title of the screen
     * @param subtitle Subtitle of the screen
     */
    @Override
    public void showMessage(String title, String subtitle) {
        // The title becomes the section name. The menu is rebuilt now, so the filter button
        // matches the new section.
        currentSection = title;
        if (optionsMenu != null) {
            onPrepareOptionsMenu(optionsMenu);
        }
        updateActionBar(title, subtitle);
    }

    /**
     * Method called to recreate the menu and open the search item
     */
    @Override
    public void setLoading(Boolean loading) {
        // Rebuilds the menu and reselects search. pendingSearchExpand must be set before
        // onCreateOptionsMenu so the new search item gets expanded.
        if (loading && searchItem != null) {
            pendingSearchExpand = true;
            if (optionsMenu != null) optionsMenu.clear();
            onCreateOptionsMenu(optionsMenu);
            onOptionsItemSelected(searchItem);
        }
    }

    /**
     * Method to set the action bar title
     *
     * @param s Title of the screen
     */
    public void setActionBarTitle(String s) {
        getSupportActionBar().setTitle(s);
    }

    /**
     * Method to trigger visibility of menu button options
     *
     * @param menu Activity menu
     * @return Flag if the action bar should be open or not
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = false;
        // The menu is cleared and re-inflated on every call, so visibility set earlier does not
        // carry over.
        menu.clear();
        if (!navigationDrawer.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.menu_musicas, menu);
            searchItem = (SupportMenuItem) menu.findItem(R.id.search);
            if (currentSection.equals("Músicas") || currentSection.equals("Artistas")) {
                // The filter button is shown only in the "Músicas" and "Artistas" sections.
                menu.findItem(R.id.filtro).setVisible(true);
            }
            ret = true;
        } else {
            if (navigationDrawer.isDrawerOpen()) {
                // With the drawer open, the search flag is reset, so a later back press first
                // tries to collapse search again.
                searchCollapsed = false;
            }
            ret = super.onPrepareOptionsMenu(menu);
        }
        return ret;
    }

    /**
     * Touch events are not consumed by the activity
     *
     * @param ev Motion event
     * @return boolean to return the details of the event
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
        }
        // Always false, so touches are never consumed here.
        return false;
    }

    @Override
    public void onGroupClick(View v) {

        // The tag must be an Integer category id. 0 is the "Lançamento" entry added in
        // createFilterDialog.
        if ((Integer) v.getTag() == 0) {
            ((MusicasActivity) currentFragment).loadMusics();
            ((MusicasActivity) currentFragment).setTitleText("Lançamento");
            filterDialog.dismiss();
        } else {
            ArrayList<Category> child = ((MusicasActivity) currentFragment).getArtistFilters((Integer) v.getTag());
            // A group that has child categories stays open so a child can be picked. Only a group
            // without children filters and closes the dialog.
            if (child == null) {
                ((MusicasActivity) currentFragment).filterByCategory((Integer) v.getTag());
                ((MusicasActivity) currentFragment).showCategoryTitle((Integer) v.getTag());
                filterDialog.dismiss();
            }
        }
    }

    @Override
    public void onChildClick(View v) {
        ((MusicasActivity) currentFragment).filterByCategory((Integer) v.getTag());
        ((MusicasActivity) currentFragment).showCategoryTitle((Integer) v.getTag());
        filterDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        ((ArtistListFragment) currentFragment).loadArtists((Integer) v.getTag());
        filterDialog.dismiss();
    }

    @Override
    public void onIconLeftClick(View v) {

    }

    @Override
    public void onIconRightClick(View v) {

    }
}
