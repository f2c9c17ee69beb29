/*
 * Robolectric tests that launch the app through its update against StandInServer before each test.
 * They then walk its screens, checking list contents, selections and started intents against the
 * data the server serves. Screens are fragments in R.id.container, and the helpers find the shown
 * fragment, look up views inside it, pick drawer rows, select menu items and read back the next
 * started intent. After every action that posts work the tests idle the main looper, so fragment
 * transactions and list layouts finish before asserting.
 */
package com.bellavia.musica;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.bellavia.musica.activity.AboutFragment;
import com.bellavia.musica.activity.AlbumFragment;
import com.bellavia.musica.activity.AlbumsFragment;
import com.bellavia.musica.activity.ArtistFragment;
import com.bellavia.musica.activity.ArtistListFragment;
import com.bellavia.musica.activity.MainActivity;
import com.bellavia.musica.activity.MusicaActivity;
import com.bellavia.musica.activity.MusicasActivity;
import com.bellavia.musica.activity.SugestoesActivity;
import com.bellavia.musica.activity.TermosDeUsoActivity;
import com.bellavia.musica.adapter.SearchResultAdapter;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Each screen reached from MainActivity, on the data the app imported through its own update. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private MainActivity main;

    @Before
    public void launch() throws Exception {
        StandInServer.start();
        main = AppLauncher.launch();
    }

    @Test
    public void drawerOpensEachSectionAndMarksItsRow() {
        pickDrawer(1);
        assertTrue(shown() instanceof ArtistListFragment);
        assertMarked(1, R.drawable.icon_menu_principal_artista_up);
        pickDrawer(2);
        assertTrue(shown() instanceof AlbumsFragment);
        assertMarked(2, R.drawable.icon_menu_principal_album_up);
        pickDrawer(3);
        // The store row starts a view intent instead of showing a fragment, yet the drawer still
        // marks it.
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.link_loja), store.getDataString());
        assertMarked(3, R.drawable.icon_menu_principal_loja_up);
        pickDrawer(4);
        assertTrue(shown() instanceof AboutFragment);
        assertMarked(4, R.drawable.icon_menu_principal_info_up);
        // Returning to row 0 checks that the songs screen comes back and that every other row,
        // including the store, is unmarked again.
        pickDrawer(0);
        assertTrue(shown() instanceof MusicasActivity);
        assertMarked(0, R.drawable.icon_menu_principal_musica_up);
    }

    @Test
    public void songsOpenTheSongAndTheirDialogOpensSongArtistAndAlbum() {
        ListView songs = (ListView) view(R.id.listView);
        // The imported data holds eight songs; row 1 opens the song with ID 1.
        assertEquals(8, songs.getAdapter().getCount());
        songs.getChildAt(1).performClick();
        assertSong("1");

        // Each songDialog call taps row 1's right icon again and opens a fresh dialog. Visualizar
        // opens the same song, while Artista and Album each push a fragment that popBack removes
        // before the next tap.
        songDialog().findViewById(R.id.btnVisualizar).performClick();
        assertSong("1");
        songDialog().findViewById(R.id.btnArtista).performClick();
        idle();
        assertTrue(shown() instanceof ArtistFragment);
        assertEquals("Coral Aurora", title());
        popBack();
        songDialog().findViewById(R.id.btnAlbum).performClick();
        idle();
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals("Luz do Caminho", title());
        popBack();
        Dialog dialog = songDialog();
        dialog.findViewById(R.id.btnFechar).performClick();
        assertFalse(dialog.isShowing());

        // The strip: "#" then A to Z; S selects Salmo da Esperança, the last song.
        TextView s = (TextView) ((LinearLayout) view(R.id.sideIndex)).getChildAt(19);
        // Index 0 holds #, so each letter sits at its alphabet position: A at 1, S at 19. Position
        // 7 below is the last of the eight songs, counted from 0.
        assertEquals("S", s.getText().toString());
        touch(s);
        assertEquals(7, ((ListView) view(R.id.listView)).getSelectedItemPosition());
    }

    @Test
    public void songFilterListsACategoryTheNewReleasesOrAll() {
        select(R.id.filtro);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView groups = (ExpandableListView) dialog.findViewById(R.id.listView);
        assertEquals(asList("Missa", "Tempos Litúrgicos", "Lançamento"), titles(groups));
        // A category with children opens them and keeps the dialog.
        groups.getChildAt(0).performClick();
        idle();
        assertEquals(asList("Missa", "Entrada", "Comunhão", "Tempos Litúrgicos", "Lançamento"), titles(groups));
        // The strip's "T" selects its group, below the open children.
        touch(((LinearLayout) dialog.findViewById(R.id.sideIndex)).getChildAt(20));
        // Index 20 is T by the same count. Tempos Litúrgicos is at position 3 because Missa is 0
        // and its open children Entrada and Comunhão are 1 and 2.
        assertEquals(3, groups.getSelectedItemPosition());
        // Row 2 is now the child Comunhão. Picking it applies the filter and closes the dialog,
        // leaving three songs.
        groups.getChildAt(2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Comunhão", text(R.id.filterText));
        assertEquals(3, ((ListView) view(R.id.listView)).getAdapter().getCount());

        select(R.id.filtro);
        // Each select opens a new dialog, and here row 2 is Lançamento, which filters at once
        // instead of expanding.
        groups = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        groups.getChildAt(2).performClick();
        idle();
        assertEquals("Lançamento", text(R.id.filterText));
        assertEquals(asList("Graças Te Damos", "Nova Aurora"), titles((ListView) view(R.id.listView)));

        select(R.id.filtro);
        ShadowDialog.getLatestDialog().findViewById(R.id.todos).performClick();
        idle();
        assertEquals("Todas as Músicas", text(R.id.filterText));
        assertEquals(8, ((ListView) view(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void artistsListTheirAlbumsFilterByTypeAndOpenAnAlbum() {
        pickDrawer(1);
        ExpandableListView artists = (ExpandableListView) view(R.id.listView);
        // Open every group, scroll to the end and back: rows are rebuilt from recycled views.
        for (int g = 0; g < 3; g++) artists.expandGroup(g);
        artists.setSelection(5);
        idle();
        assertEquals(asList("Grupo Caminho", "Novo Amanhecer"), last(titles(artists), 2));
        artists.setSelection(0);
        idle();
        // Back at the top, the first artist, its one album and the next artist show, so no
        // recycled row kept a title from the bottom.
        assertEquals(asList("Banda Semente", "Terra Boa", "Coral Aurora"), titles(artists).subList(0, 3));

        // Row 0 of the type dialog is Canção Nova, which leaves two artists; row 1, Outros, leaves
        // one.
        pickArtistFilter(0);
        assertEquals("Canção Nova", text(R.id.filterText));
        assertEquals(asList("Coral Aurora", "Grupo Caminho"), titles((ExpandableListView) view(R.id.listView)));
        pickArtistFilter(1);
        assertEquals("Outros", text(R.id.filterText));
        assertEquals(asList("Banda Semente"), titles((ExpandableListView) view(R.id.listView)));
        select(R.id.filtro);
        ShadowDialog.getLatestDialog().findViewById(R.id.todos).performClick();
        idle();
        assertEquals("Todos os Artistas", text(R.id.filterText));

        artists = (ExpandableListView) view(R.id.listView);
        assertEquals(3, artists.getExpandableListAdapter().getGroupCount());
        artists.expandGroup(0);
        idle();
        artists.getChildAt(1).performClick();
        idle();
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals("Terra Boa", title());
    }

    @Test
    public void artistScreenShowsPhotoSongsAndAlbumsAndSearchesItsSongs() throws Exception {
        pickDrawer(1);
        ((ExpandableListView) view(R.id.listView)).getChildAt(0).performClick();
        idle();
        assertTrue(shown() instanceof ArtistFragment);
        assertEquals("Banda Semente", title());
        ImageView photo = (ImageView) view(R.id.icon);
        // The photo arrives asynchronously, so the test waits until a drawable is set.
        AppLauncher.awaitMain(() -> photo.getDrawable() != null);

        ListView songs = (ListView) view(R.id.listViewMusic);
        assertEquals(asList("Caminho de Paz", "Hino de Louvor", "Salmo da Esperança"), titles(songs));
        ((EditText) view(R.id.txtSearch)).setText("Hino");
        // The search box filters as the text changes; after idling, only Hino de Louvor remains.
        idle();
        assertEquals(asList("Hino de Louvor"), titles(songs));
        songs.getChildAt(0).performClick();
        // Song 8 opens, not song 3 (Caminho de Paz, first before filtering), so the click uses the
        // filtered list's item at position 0.
        assertSong("8");

        // btn2 switches the artist screen from its songs to its albums.
        view(R.id.btn2).performClick();
        idle();
        ListView albums = (ListView) view(R.id.listViewAlbum);
        assertTrue(albums.isShown());
        // The box searches songs only: a song listed here would open as an album.
        assertFalse(view(R.id.txtSearch).isShown());
        assertEquals(asList("Terra Boa"), titles(albums));
        albums.getChildAt(0).performClick();
        idle();
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals("Terra Boa", title());
    }

    @Test
    public void albumsListTheirSongsAndTheAlbumScreenShowsCoverArtistStoreAndSongs() throws Exception {
        pickDrawer(2);
        ExpandableListView albums = (ExpandableListView) view(R.id.listViewAlbuns);
        assertEquals(asList("Luz do Caminho", "Novo Amanhecer", "Terra Boa"), titles(albums));
        for (int g = 0; g < 3; g++) albums.expandGroup(g);
        albums.setSelection(10);
        idle();
        assertEquals(asList("Hino de Louvor", "Salmo da Esperança"), last(titles(albums), 2));
        albums.setSelection(0);
        idle();
        assertEquals(asList("Luz do Caminho", "7 Dons do Espírito"), titles(albums).subList(0, 2));
        // Child row 1 is the album's first song, 7 Dons do Espírito, which opens song 5.
        albums.getChildAt(1).performClick();
        assertSong("5");

        // Row 0 is the group header, and tapping it opens the album screen rather than toggling
        // the group.
        albums.getChildAt(0).performClick();
        idle();
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals("Luz do Caminho", title());
        assertEquals("Coral Aurora", text(R.id.txtDescription));
        ImageView cover = (ImageView) view(R.id.icon_album);
        AppLauncher.awaitMain(() -> cover.getDrawable() != null);
        // The buy button starts a view intent for the album's store page.
        view(R.id.comprar_album).performClick();
        Intent buy = started();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://loja.exemplomidia.com.br/album/1", buy.getDataString());
        ListView songs = (ListView) view(R.id.listView);
        assertEquals(asList("7 Dons do Espírito", "Ave Maria da Manhã", "Bendito o Pão"), titles(songs));
        // Row 1 here is Ave Maria da Manhã, song 1, the same song that row 1 of the main song list
        // opened.
        songs.getChildAt(1).performClick();
        assertSong("1");
    }

    @Test
    public void searchListsArtistsAlbumsAndSongsAndOpensThem() {
        SearchView search = openSearch();
        search.setQuery("Caminho", false);
        idle();
        ListView results = (ListView) view(R.id.list_result);
        // The artist Grupo Caminho brings its album Novo Amanhecer and that album's songs.
        assertEquals(asList("Grupo Caminho", "Luz do Caminho", "Novo Amanhecer",
                "Caminho de Paz", "Graças Te Damos", "Nova Aurora"), titles(results));
        // Row 3 is the song Caminho de Paz, which opens song 3.
        results.getChildAt(3).performClick();
        assertSong("3");
        results.getChildAt(0).performClick();
        idle();
        assertTrue(shown() instanceof ArtistFragment);
        assertEquals("Grupo Caminho", title());
        assertFalse(menuItem(R.id.search).isActionViewExpanded());
        // With the artist open from search the back stack holds 2 entries, one more than the 1
        // left after backing out of search in the next test.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void searchListsEachResultOnceAndBackClosesIt() {
        SearchView search = openSearch();
        // "a" is in every name: each album and song is found by name and again through its artist.
        search.setQuery("a", false);
        idle();
        SearchResultAdapter results = (SearchResultAdapter) ((ListView) view(R.id.list_result)).getAdapter();
        // Type plus id is the key, so an album and a song that share an id count separately.
        Set<String> distinct = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++) {
            distinct.add(results.getItemAt(i).getType() + results.getItemAt(i).getId());
        }
        // Three artists, three albums and eight songs: each item once, though many match twice.
        assertEquals(3 + 3 + 8, results.getCount());
        assertEquals(results.getCount(), distinct.size());

        // Back with the search open closes it and returns to the songs screen, leaving one back
        // stack entry.
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof MusicasActivity);
        assertFalse(menuItem(R.id.search).isActionViewExpanded());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aboutOpensEachItemAndSwitchesNotifications() {
        pickDrawer(4);
        assertEquals("Sobre", title());
        assertEquals("Aplicativo Música Católica - Versão 1.3.0", text(R.id.app_version));
        ListView items = (ListView) view(R.id.list_itens_sobre);
        assertEquals(7, items.getAdapter().getCount());
        // Expected result of tapping each of the first six rows: a data URI, a class name, or key
        // and title for the terms screen.
        String[] opens = {"market://details?id=com.exemplomidia.musica", SugestoesActivity.class.getName(),
                "termos_uso Termos de Uso", "juridico Jurídico", "politica Políticas de Privacidade",
                "market://search?q=pub:Exemplo+Midia"};
        for (int i = 0; i < opens.length; i++) {
            shadowOf(items).performItemClick(i);
            Intent intent = started();
            // A data URI wins. Otherwise a terms row is shown as its key and title extras, and any
            // other screen by its class name.
            String opened = intent.getData() != null ? intent.getDataString()
                    : intent.getComponent().getClassName().equals(TermosDeUsoActivity.class.getName())
                    ? intent.getStringExtra("key") + " " + intent.getStringExtra("title")
                    : intent.getComponent().getClassName();
            assertEquals(opens[i], opened);
        }

        // Row 6, the seventh item, holds the notification switch. Each tap flips both
        // OneSignal.subscription and the notificacaostatus preference.
        View notifications = items.getChildAt(6).findViewById(R.id.toogleNotification);
        notifications.performClick();
        assertFalse(OneSignal.subscription);
        // The opposite defaults make each read fail if the key was never written.
        assertFalse(main.getPreferences(0).getBoolean("notificacaostatus", true));
        notifications.performClick();
        assertTrue(OneSignal.subscription);
        assertTrue(main.getPreferences(0).getBoolean("notificacaostatus", false));
    }

    @Test
    @Config(qualifiers = "land")
    public void notificationSwitchShowsItsStateAgainAfterAScroll() {
        pickDrawer(4);
        ListView items = (ListView) view(R.id.list_itens_sobre);
        // Landscape leaves too little height for all seven rows, which the check below confirms.
        // Scrolling away and back rebuilds the switch row from a recycled view, which must still
        // show the switched-off state.
        items.setSelection(6);
        idle();
        lastRow(items).findViewById(R.id.toogleNotification).performClick();
        items.setSelection(0);
        idle();
        assertTrue("the seven rows fit", items.getLastVisiblePosition() < 6);
        items.setSelection(6);
        idle();
        assertFalse(((Switch) lastRow(items).findViewById(R.id.toogleNotification)).isChecked());
    }

    @Test
    public void anOpenedScreenLogsItsViewByName() {
        pickDrawer(4);
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        assertEquals("screenview: Sobre", hits.get(hits.size() - 1).msg);
    }

    @Test
    public void backFromASectionWhereSearchWasNeverOpenedGoesBackAtOnce() {
        pickDrawer(1);
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof MusicasActivity);
    }

    @Test
    public void filterIsHiddenOnAboutAndActsOnTheSongsShownAfterBack() {
        pickDrawer(4);
        assertFalse(menuItem(R.id.filtro).isVisible());
        popBack();
        assertTrue(shown() instanceof MusicasActivity);
        // After About is popped the filter is used again and must act on the songs list now shown.
        select(R.id.filtro);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ExpandableListView) dialog.findViewById(R.id.listView)).getChildAt(2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Lançamento", text(R.id.filterText));
    }

    // ---- helpers ----

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The fragment now occupying R.id.container, which each screen replaces.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        // Views are searched only inside the shown fragment, so an id also used by the drawer or
        // an older screen is not picked up.
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    private Intent started() {
        // Each call returns the next started activity and removes it, so every start can be read
        // only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertSong(String id) {
        Intent song = started();
        assertEquals(MusicaActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(id, song.getStringExtra("ID"));
    }

    /** The fragment tag gives the drawer's root ListView (R.id.listView) the fragment's id. */
    private ListView drawer() {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private void pickDrawer(int position) {
        shadowOf(drawer()).performItemClick(position);
        idle();
    }

    /**
     * Only the marked row has a white title and uses its up icon; every other laid-out row's title
     * must be black.
     */
    private void assertMarked(int position, int upIcon) {
        ListView drawer = drawer();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = (TextView) drawer.getChildAt(i).findViewById(R.id.navigation_drawer_title);
            assertEquals(i == position ? Color.WHITE : Color.BLACK, title.getCurrentTextColor());
        }
        ImageView icon = (ImageView) drawer.getChildAt(position).findViewById(R.id.navigation_drawer_icon_left);
        // getCreatedFromResId tells which drawable resource the icon was built from.
        assertEquals(upIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The real item of the activity's menu, as the action bar hands it over. */
    private MenuItem menuItem(int id) {
        return shadowOf(main).getOptionsMenu().findItem(id);
    }

    private void select(int id) {
        // Calls the activity's handler directly, then idles so the dialog or fragment it opens is
        // ready.
        main.onOptionsItemSelected(menuItem(id));
        idle();
    }

    /** Taps the search icon: the menu selects the item, then expands its SearchView. */
    private SearchView openSearch() {
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.search, 0);
        idle();
        assertTrue(menuItem(R.id.search).isActionViewExpanded());
        return (SearchView) menuItem(R.id.search).getActionView();
    }

    private void popBack() {
        main.getSupportFragmentManager().popBackStack();
        idle();
    }

    private Dialog songDialog() {
        ((ListView) view(R.id.listView)).getChildAt(1).findViewById(R.id.iconRight).performClick();
        // The latest dialog is the one this tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void pickArtistFilter(int row) {
        select(R.id.filtro);
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The artist filter is a plain list of two types, not the expandable song categories.
        assertEquals(asList("Canção Nova", "Outros"), titles(types));
        types.getChildAt(row).performClick();
        idle();
    }

    private void touch(View letter) {
        // Only a down event at the view's origin is sent, with no matching up; idling lets the
        // selection it causes settle.
        letter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    /**
     * Reads the rows laid out now rather than the adapter, so the result depends on the current
     * scroll and on which groups are open.
     */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * The last laid-out child, which is the last visible row.
     */
    private static View lastRow(ViewGroup list) {
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static List<String> last(List<String> list, int n) {
        return list.subList(list.size() - n, list.size());
    }
}
