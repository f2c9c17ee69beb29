package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.bellavia.musica.activity.MainActivity;
import com.bellavia.musica.activity.SplashActivity;
import com.bellavia.musica.dao.BaseDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Stands in for the server on its port, in tests that need answers it does not give. */
    private HttpServer replacement;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void firstLaunchImportsEveryPackageAndTheNextAsksOnlyForNewerOnes() throws Exception {
        MainActivity main = AppLauncher.launch();
        assertEquals(8, songCount(main));
        assertEquals(2, count("update_app"));
        assertEquals(10, count("category_music"));

        // Asked again for everything, the packages' update_app rows and links would come twice.
        main = AppLauncher.launch();
        assertEquals(8, songCount(main));
        assertEquals(2, count("update_app"));
        assertEquals(10, count("category_music"));
    }

    @Test
    public void withTheServerDownTheAppOpensWithTheDataItHas() throws Exception {
        AppLauncher.launch();
        StandInServer.stop();
        try {
            assertEquals(8, songCount(AppLauncher.launch()));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void offlineTheSplashAsksAndNoOpensTheMainScreen() throws Exception {
        AppLauncher.setOnline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainActivity main = AppLauncher.show(MainActivity.class, AppLauncher.awaitStart(MainActivity.class));
        assertEquals(0, songCount(main));
    }

    @Test
    public void waitingForWifiCanBeLeftForTheTwoChoices() throws Exception {
        AppLauncher.setOnline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waiting.onBackPressed();
        AppLauncher.awaitMain(() -> ShadowAlertDialog.getLatestAlertDialog() != waiting);
        assertFalse(waiting.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.awaitStart(MainActivity.class);
    }

    @Test
    public void aReplyWithoutUpdatesOrAPackageThatCannotBeReadStillOpensTheApp() throws Exception {
        StandInServer.stop();
        try {
            serve("{}", null);
            AppLauncher.launch();
            // The package's file sits in a folder that the extraction does not make.
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("pasta/pacote.json"));
                out.write("{\"music\": []}".getBytes(StandardCharsets.UTF_8));
            }
            serve("{\"Updates\": [\"http://localhost:8089/pacotes/pacote-pasta.zip\"]}", zip.toByteArray());
            AppLauncher.launch();
        } finally {
            replacement.stop(0);
            StandInServer.start();
        }
    }

    /** Answers the update list with the given text and any package with the given bytes. */
    private void serve(String updates, byte[] pack) throws Exception {
        if (replacement != null) replacement.stop(0);
        replacement = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        replacement.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/updates")
                    ? updates.getBytes(StandardCharsets.UTF_8) : pack;
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        replacement.start();
    }

    private static int songCount(MainActivity main) {
        return ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount();
    }

    private static int count(String table) {
        Cursor c = new BaseDao(RuntimeEnvironment.getApplication()).query("SELECT COUNT(*) FROM " + table);
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
