package android.support.v4.k.a;

import android.view.accessibility.AccessibilityRecord;

/**
 * Max-scroll setters, reached through m only on SDK 15 and up.
 */
class o {
    o() {
    }

    public static void a(Object record, int maxScrollX) {
        ((AccessibilityRecord) record).setMaxScrollX(maxScrollX);
    }

    public static void b(Object record, int maxScrollY) {
        ((AccessibilityRecord) record).setMaxScrollY(maxScrollY);
    }
}
