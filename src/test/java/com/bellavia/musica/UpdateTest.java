package com.bellavia.musica;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bellavia.musica.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void firstLaunchImportsEveryPackage() throws Exception {
        MainActivity main = AppLauncher.launch();
        ListView songs = (ListView) main.findViewById(R.id.listView);
        assertEquals(8, songs.getAdapter().getCount());
    }
}
