/*
 * Two static setters that cast the record and set its maximum horizontal or vertical scroll
 * offset, passing the value unchanged; a null record throws NullPointerException.
 */
package android.support.v4.k.a;

import android.view.accessibility.AccessibilityRecord;

/**
 * Max-scroll setters, reached through AccessibilityRecordCompat only on SDK 15 and up.
 */
class AccessibilityRecordCompatIcsMr1 {
    AccessibilityRecordCompatIcsMr1() {
    }

    public static void setMaxScrollX(Object record, int maxScrollX) {
        ((AccessibilityRecord) record).setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(Object record, int maxScrollY) {
        ((AccessibilityRecord) record).setMaxScrollY(maxScrollY);
    }
}
