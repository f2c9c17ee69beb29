/*
 * Stand-in for the OneSignal push notification SDK, which can't be had here. It keeps the
 * subscription it is given and sends nothing off this machine.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    /** The last value given to setSubscription; push notifications are on until then. */
    public static boolean subscription = true;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        subscription = enable;
        Log.i("OneSignal", "subscription " + enable);
    }

    public static class Builder {
        public void init() {
            Log.i("OneSignal", "init");
        }
    }
}
