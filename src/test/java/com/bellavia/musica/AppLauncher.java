/*
 * Helpers that drive a Robolectric run the way the platform would when the app starts activities.
 * setOnline shapes the connectivity state. launch builds SplashActivity, lets its delay pass, then
 * builds each activity the app asked to start, while show builds one activity and drains the main
 * looper. awaitStart and awaitMain both poll against a 30 second deadline, idling the main looper
 * and sleeping 20 ms between checks so background threads can post their results.
 */
package com.bellavia.musica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bellavia.musica.activity.DownloadActivity;
import com.bellavia.musica.activity.MainActivity;
import com.bellavia.musica.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Does the Android system's part of a launch: starts each activity that the app asks for. */
public final class AppLauncher {

    /** Idles the main looper until the app has asked to start an activity of the given class. */
    public static Intent awaitStart(Class<? extends Activity> activity) throws InterruptedException {
        // Each pass idles first so posted code that calls startActivity runs.
        // getNextStartedActivity removes what it returns, so a start for another class is dropped
        // rather than seen again.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    /** Waits on the main looper until the condition holds, so AsyncTask results arrive. */
    public static void awaitMain(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that already holds
            // returns at once without idling.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sets the device on line over Wi-Fi, or off line. Robolectric's default networks have no type
     * name, which NetworkChecker reads.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            // Writes the network's type name field by reflection: Wi-Fi networks get WIFI and
            // every other type gets MOBILE.
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(network).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Launches the app from SplashActivity through the update until the main screen shows. */
    public static MainActivity launch() throws InterruptedException {
        setOnline(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by three seconds, so anything SplashActivity posted
        // with a delay up to that runs before DownloadActivity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Robolectric.buildActivity(DownloadActivity.class, awaitStart(DownloadActivity.class)).setup();
        return show(MainActivity.class, awaitStart(MainActivity.class));
    }

    public static <T extends Activity> T show(Class<T> activity, Intent intent) {
        // setup runs the activity through create, start, resume and visible. The extra idle lets
        // work posted during those steps finish before the activity is returned.
        T shown = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }
}
