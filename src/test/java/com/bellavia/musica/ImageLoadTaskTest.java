/*
 * Checks that an image download cut off partway leaves neither a cache file nor a drawable. A
 * local HTTP server sends part of a body and then fails, and the task runs against it. The test
 * waits for the task to finish before checking the FileCache entry for the same URL and the
 * ImageView.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bellavia.musica.utils.FileCache;
import com.bellavia.musica.utils.ImageLoadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    @Test
    public void anImageWhoseDownloadBreaksOffIsNeitherCachedNorShown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 makes the server send the body in chunks with no declared total, so
            // the body only ends when the handler's exception drops the connection.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[64]);
            ex.getResponseBody().flush();
            // The connection drops before the image's end.
            throw new IOException("cut off");
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://localhost:" + server.getAddress().getPort() + "/capa.png";
            ImageView view = new ImageView(context);
            ImageLoadTask task = new ImageLoadTask(view);
            task.execute(url);
            // AsyncTask marks itself FINISHED only after onPostExecute has run, so both checks see
            // the task's final work.
            AppLauncher.awaitMain(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            assertFalse(new FileCache(context).getCacheFile(url).exists());
            assertNull(view.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
