/*
 * Drives the song screen end to end under Robolectric: each test launches the app, opens a song
 * from the Músicas list, then clicks controls and reads back what the WebView was given.
 * Robolectric's WebView renders nothing, so page HTML is read from the last loadDataWithBaseURL
 * call and JavaScript commands from the last loaded URL, and checks on tabs, zoom and key changes
 * compare strings. The fields hold the main screen, the intent that started the song screen, the
 * song screen and its WebView; open must run first to fill them. The click and idle helpers
 * advance the main looper so posted work and timers run before each assertion.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellavia.musica.activity.MainActivity;
import com.bellavia.musica.activity.MusicaActivity;
import com.bellavia.musica.dao.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicaActivityTest {

    private MainActivity main;
    /**
     * Kept so a test can show a second song screen from the same intent, and can hand a result
     * back to main as the answer to that request.
     */
    private Intent songIntent;
    private MusicaActivity song;
    private WebView webView;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void tabsShowTheirOwnTextAndTomOnlyOnCifra() throws Exception {
        // Song 1 has all three tabs: lyrics, translation and cifra. Tom is enabled only while the
        // cifra tab shows, and going back to tab 1 disables it again.
        open(1);
        assertTrue(page().contains("Ave Maria, luz da manhã<br/>Guarda os passos"));
        assertFalse(song.findViewById(R.id.btn_tom).isEnabled());

        click(R.id.btn2);
        assertTrue(page().contains("Hail Mary, light of the morning<br/>"));
        assertFalse(song.findViewById(R.id.btn_tom).isEnabled());

        click(R.id.btn3);
        assertTrue(page().contains("<span class=\"chord\">D/F#</span>"));
        // The cifra page refers to cifra.js in the app assets, and wraps each chord in a chord
        // span.
        assertTrue(page().contains("file:///android_asset/cifra.js"));
        assertTrue(song.findViewById(R.id.btn_tom).isEnabled());

        click(R.id.btn1);
        assertTrue(page().contains("Ave Maria, luz da manhã<br/>Guarda os passos"));
        assertFalse(song.findViewById(R.id.btn_tom).isEnabled());
    }

    @Test
    public void songWithoutTranslationHidesThatTab() throws Exception {
        open(3);
        // Song 3 has no translation, so both its tab button and img2 are GONE, taking no space,
        // while the cifra tab stays.
        assertEquals(View.GONE, song.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.GONE, song.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, song.findViewById(R.id.btn3).getVisibility());
        click(R.id.btn3);
        assertTrue(page().contains("<span class=\"chord\">Am</span>"));
    }

    @Test
    public void fontSizeIsKeptForTheNextOpenAndPinchStaysWithin8And42() throws Exception {
        open(1);
        click(R.id.btn_font_size);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Size in points is progress plus 8, so an unset preference of 0 shows 8pt, and progress 0
        // to 34 covers 8 to 42pt.
        assertEquals("8pt", ((TextView) dialog.findViewById(R.id.resultProgress)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(12);
        assertEquals("20pt", ((TextView) dialog.findViewById(R.id.resultProgress)).getText().toString());
        // The zoom is points over ten: progress 12 is 20pt, so zoom 2.0.
        assertEquals("javascript:document.body.style.zoom=2.0;", lastUrl());
        // The choice is stored at once under key Font in the Font preferences, before the dialog
        // is closed.
        assertEquals(12, fontPreference());
        dialog.findViewById(R.id.btnCloseFontSize).performClick();
        assertFalse(dialog.isShowing());

        // The next open of a song zooms its page to the kept size and shows it in the dialog.
        song = AppLauncher.show(MusicaActivity.class, songIntent);
        webView = (WebView) song.findViewById(R.id.webView);
        // Robolectric never finishes a page load, so onPageFinished is called by hand before
        // checking that the new screen's page has the kept zoom of 2.0.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/");
        assertEquals("javascript:document.body.style.zoom=2.0;", lastUrl());
        click(R.id.btn_font_size);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("20pt", ((TextView) dialog.findViewById(R.id.resultProgress)).getText().toString());
        assertEquals(12, ((SeekBar) dialog.findViewById(R.id.seekBar)).getProgress());

        // A pinch moves the size by one step, not by its factor: 12 becomes 13, which is 21pt and
        // zoom 2.1.
        pinch(1.5f);
        assertEquals(13, fontPreference());
        assertEquals("javascript:document.body.style.zoom=2.1;", lastUrl());
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(34);
        // At 34, which is 42pt and zoom 4.2, a further pinch out is held at the top.
        pinch(1.5f);
        assertEquals(34, fontPreference());
        assertEquals("javascript:document.body.style.zoom=4.2;", lastUrl());
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(0);
        // At 0, which is 8pt and zoom 0.8, a pinch in is held at the bottom.
        pinch(0.5f);
        assertEquals(0, fontPreference());
        assertEquals("javascript:document.body.style.zoom=0.8;", lastUrl());
    }

    @Test
    public void tomOfAMinorSongPicksAKeyAndStepsHalfTones() throws Exception {
        // Song 3 is in A minor, so the key buttons are labelled with an m suffix and A starts
        // selected.
        open(3);
        click(R.id.btn3);
        Dialog dialog = openTom();
        assertEquals("Am", keyButton(dialog, R.id.btnA).getText().toString());
        assertEquals("Cm", keyButton(dialog, R.id.btnC).getText().toString());
        assertTrue(keyButton(dialog, R.id.btnA).isSelected());
        keyButton(dialog, R.id.btnC).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        // changeCifra gets the current key as labelled and the target as a plain note name, C
        // rather than Cm; OK also closes the dialog.
        assertEquals("javascript:changeCifra('Am', 'C')", lastUrl());
        assertFalse(dialog.isShowing());

        dialog = openTom();
        // The dialog reopens on the last chosen key. A half-tone button applies and closes at
        // once, here stepping from C down to B.
        assertTrue(keyButton(dialog, R.id.btnC).isSelected());
        dialog.findViewById(R.id.btnLessTone).performClick();
        assertEquals("javascript:changeCifra('C', 'B')", lastUrl());
        assertFalse(dialog.isShowing());

        // OK keeps the key shown selected, B, rather than the one picked before.
        dialog = openTom();
        assertTrue(keyButton(dialog, R.id.btnB).isSelected());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("javascript:changeCifra('B', 'B')", lastUrl());

        // A half tone up from B is C.
        openTom().findViewById(R.id.btnMoreTone).performClick();
        assertEquals("javascript:changeCifra('B', 'C')", lastUrl());
    }

    @Test
    public void reloadingCifraGoesBackToTheSongsKey() throws Exception {
        // Song 1 is in G, so G starts selected and the A button reads A, with no minor suffix.
        open(1);
        click(R.id.btn3);
        Dialog dialog = openTom();
        assertEquals("A", keyButton(dialog, R.id.btnA).getText().toString());
        assertTrue(keyButton(dialog, R.id.btnG).isSelected());
        keyButton(dialog, R.id.btnA).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("javascript:changeCifra('G', 'A')", lastUrl());

        // The tab's page comes back with the song's own chords, in G.
        click(R.id.btn1);
        // Leaving the cifra tab and coming back reloads it, so the dialog starts again from G.
        click(R.id.btn3);
        dialog = openTom();
        assertTrue(keyButton(dialog, R.id.btnG).isSelected());
        dialog.findViewById(R.id.btnMoreTone).performClick();
        // The half tone above G is spelled Ab.
        assertEquals("javascript:changeCifra('G', 'Ab')", lastUrl());
    }

    @Test
    public void tomOfAKeySpelledAnotherWayStartsFromItsListedName() throws Exception {
        // The song's key is stored as Db. The dialog selects the btnCSus button for it, and OK
        // sends a change from Db to C#.
        open(1, "Db");
        click(R.id.btn3);
        Dialog dialog = openTom();
        assertTrue(keyButton(dialog, R.id.btnCSus).isSelected());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("javascript:changeCifra('Db', 'C#')", lastUrl());

        // Reloading the tab starts again from Db, and a half tone down from Db is C.
        click(R.id.btn3);
        openTom().findViewById(R.id.btnLessTone).performClick();
        assertEquals("javascript:changeCifra('Db', 'C')", lastUrl());
    }

    @Test
    public void speedStaysWithinOneToFive() throws Exception {
        open(1);
        // btn_rolagem shows the speed bar, barra_2. Speed starts at 1, so the down button starts
        // disabled.
        click(R.id.btn_rolagem);
        assertEquals(View.VISIBLE, song.findViewById(R.id.barra_2).getVisibility());
        View up = song.findViewById(R.id.btn_aumentar);
        View down = song.findViewById(R.id.btn_baixar);
        assertFalse(down.isEnabled());
        // Four presses from 1 reach 5 and disable up, and the fifth shows the speed goes no
        // higher. Three downs then leave 2 with both buttons enabled. One more reaches 1, where a
        // further press leaves down disabled.
        for (int i = 0; i < 5; i++) up.performClick();
        assertFalse(up.isEnabled());
        assertTrue(down.isEnabled());
        for (int i = 0; i < 3; i++) down.performClick();
        assertTrue(up.isEnabled());
        assertTrue(down.isEnabled());
        down.performClick();
        assertFalse(down.isEnabled());
        down.performClick();
        assertFalse(down.isEnabled());
    }

    @Test
    public void playCountsFiveSecondsThenScrollsUntilPaused() throws Exception {
        open(1);
        // Without a page height the first scroll step already reaches the bottom, as the next test
        // shows, so this test gives the page 5000.
        givePageHeight(5000);
        click(R.id.btn_rolagem);
        // One press raises the speed from 1 to 2.
        click(R.id.btn_aumentar);
        click(R.id.btn_play);
        // Play shows a countdown dialog and swaps the icon to pause, and nothing scrolls during
        // the first five seconds.
        Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(count.isShowing());
        assertEquals(R.drawable.icon_barra_pause_up, playIcon());
        idle(4000);
        assertTrue(count.isShowing());
        assertEquals(0, webView.getScrollY());
        // 4000 plus 1200 ms passes the five-second count, so the dialog is gone and scrolling has
        // begun.
        idle(1200);
        assertFalse(count.isShowing());

        // It keeps scrolling, and faster once the speed is raised from 2 to 5.
        assertTrue(webView.getScrollY() > 0);
        int slow = scrolledIn(700);
        for (int i = 0; i < 3; i++) click(R.id.btn_aumentar);
        int fast = scrolledIn(700);
        // The speed rises 2.5 times, from 2 to 5, yet the check asks for more than three times the
        // distance, so the scroll rate must rise by more than the speed's ratio.
        assertTrue(slow > 0 && fast > 3 * slow);

        // A second press on play pauses: the icon turns back to play and nothing scrolls for a
        // full second.
        click(R.id.btn_play);
        assertEquals(R.drawable.icon_barra_play_up, playIcon());
        assertEquals(0, scrolledIn(1000));
    }

    @Test
    public void scrollStopsAtTheBottomOfThePage() throws Exception {
        open(1);
        click(R.id.btn_rolagem);
        click(R.id.btn_play);
        // 5200 ms covers the five-second count and the first scroll step.
        idle(5200);
        // Under Robolectric the page has no height, so the first step is already the bottom.
        assertEquals(1, webView.getScrollY());
        // Reaching the bottom stops scrolling and puts the play icon back, so a further second
        // adds nothing.
        assertEquals(R.drawable.icon_barra_play_up, playIcon());
        idle(1000);
        assertEquals(1, webView.getScrollY());
    }

    @Test
    public void storeButtonOpensTheAlbumsStoreLink() throws Exception {
        open(1);
        click(R.id.btn_loja);
        // The button starts a view intent for album 1's store page, which getNextStartedActivity
        // reads from the application.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://loja.exemplomidia.com.br/album/1", store.getDataString());
    }

    @Test
    public void searchInTheMenuReopensSearchOnTheMainScreen() throws Exception {
        open(1);
        // The song screen's toolbar is found by appcompat's action_bar id, and the search action
        // is run on its menu directly.
        Toolbar bar = (Toolbar) song.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(R.id.search, 0);
        assertTrue(song.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(song).getResultCode());
        Intent result = shadowOf(song).getResultIntent();
        // Search finishes the song screen with RESULT_OK and an Activity extra of MusicaSearch for
        // the main screen to act on.
        assertEquals("MusicaSearch", result.getStringExtra("Activity"));

        // The result is handed to main as the answer to the intent that opened the song. Once the
        // looper runs, main's search view must be expanded.
        shadowOf(main).receiveResult(songIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.searchItem.isActionViewExpanded());
    }

    /** Launches the app, clicks the song's row of the Músicas list and shows the song screen. */
    private void open(int songId) throws Exception {
        open(songId, null);
    }

    /** As open(songId), with the song's key first set to the given one. */
    private void open(int songId, String key) throws Exception {
        // Each call launches the app anew, so main always refers to the latest launch.
        main = AppLauncher.launch();
        if (key != null) {
            // The key is changed in the database before the list is read, so the song screen opens
            // in that key.
            new DatabaseHelper(main).getWritableDatabase().execSQL("UPDATE music SET tone = ? WHERE id = ?",
                    new Object[] {key, songId});
        }
        ListView list = (ListView) main.findViewById(R.id.listView);
        View row = null;
        // Rows are built straight from the adapter and matched by their tag, which must hold the
        // song id as an Integer. The loop stops at the first match, and the song must be in the
        // list.
        for (int i = 0; row == null && i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (Integer.valueOf(songId).equals(view.getTag())) row = view;
        }
        row.performClick();
        // awaitStart yields the Intent that the row's click started, and show uses it to build the
        // song screen.
        songIntent = AppLauncher.awaitStart(MusicaActivity.class);
        song = AppLauncher.show(MusicaActivity.class, songIntent);
        webView = (WebView) song.findViewById(R.id.webView);
    }

    private void click(int id) {
        song.findViewById(id).performClick();
        // Idling after the click lets work the click posted run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock forward, running every timer due within ms.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** How far the page scrolls while the looper runs for the given time, in small steps. */
    private int scrolledIn(int ms) {
        int y = webView.getScrollY();
        // Stepping 10 ms at a time runs each timed scroll step at its own moment instead of all at
        // once.
        for (int t = 0; t < ms; t += 10) idle(10);
        return webView.getScrollY() - y;
    }

    private String page() {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private String lastUrl() {
        // JavaScript commands such as zoom and changeCifra arrive as loaded URLs, so the last one
        // is the last thing the page was told.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Dialog openTom() {
        click(R.id.btn_tom);
        return ShadowDialog.getLatestDialog();
    }

    private static Button keyButton(Dialog dialog, int id) {
        return (Button) dialog.findViewById(id);
    }

    private int fontPreference() {
        // Reads 0 when nothing has been stored yet, which matches the 8pt start.
        return song.getSharedPreferences("Font", Context.MODE_PRIVATE).getInt("Font", 0);
    }

    private int playIcon() {
        ImageButton play = (ImageButton) song.findViewById(R.id.btn_play);
        // Gives the resource id the play button's drawable was made from, which tells the play and
        // pause icons apart.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** A pinch step: steps are at least 50 ms apart, so each waits that long first. */
    private void pinch(final float factor) throws InterruptedException {
        // Thread.sleep moves the real clock, which idling the looper does not, so sleeping 60 ms
        // gets past the 50 ms gap.
        Thread.sleep(60);
        // The detector is built with the song screen as its listener, but it only serves to hand a
        // fixed factor to onScale.
        song.onScale(new ScaleGestureDetector(song, song) {
            @Override
            public float getScaleFactor() {
                return factor;
            }
        });
    }

    /** Robolectric's WebView draws nothing and has no page height; this gives it one, at scale 1. */
    private void givePageHeight(final int height) throws Exception {
        // The WebView passes its work to the provider held in mProvider. Wrapping it in a proxy
        // overrides just the content height and scale, and every other call goes on to the
        // original provider.
        final Object provider = ReflectionHelpers.getField(webView, "mProvider");
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, (proxy, method, args) -> {
                    if (method.getName().equals("getContentHeight")) return height;
                    if (method.getName().equals("getScale")) return 1f;
                    return method.invoke(provider, args);
                }));
    }
}
