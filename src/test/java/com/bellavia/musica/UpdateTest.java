package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;

import com.bellavia.musica.activity.MainActivity;
import com.bellavia.musica.activity.SplashActivity;
import com.bellavia.musica.dao.BaseDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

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
