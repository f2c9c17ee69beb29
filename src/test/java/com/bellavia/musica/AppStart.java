/*
 * Runs the whole launch with native graphics and records what the main screen shows. Rows come
 * from asking the list's adapter for each view rather than from the on-screen children, so rows
 * below the visible area are printed too.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavia.musica.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (not a test: its name keeps it out of a plain "mvn test"): starts the server
 * stand-in, launches the app until the main screen shows, prints that screen's title and the rows
 * of its list, and saves a picture of it to target/main-screen.png.
 *
 *     mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        MainActivity main = AppLauncher.launch();

        System.out.println("== " + main.getSupportActionBar().getTitle() + " ==");
        ListView list = (ListView) main.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.txtTitle);
            // A row with no txtTitle view falls back to its item's string form.
            System.out.println(title != null ? title.getText() : String.valueOf(rows.getItem(i)));
        }

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With native graphics set on the class,
        // drawing onto the canvas produces real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        // A non-empty file is the only check; the printed text is for a person to read.
        assertTrue(png.length() > 0);
    }
}
