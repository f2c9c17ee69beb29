/*
 * Six static setters, each casting the record and setting one field: from and to index, item
 * count, the scrollable flag, and scroll X and Y. It keeps no state and adds no checks, so each
 * value lands on the record exactly as given.
 */
package android.support.v4.k.a;

import android.view.accessibility.AccessibilityRecord;

/**
 * Each method casts to AccessibilityRecord, so a record of any other type throws
 * ClassCastException. Reached through AccessibilityRecordCompat only on SDK 14 and up.
 */
class AccessibilityRecordCompatIcs {
    AccessibilityRecordCompatIcs() {
    }

    /**
     * A null record passes the cast and then throws NullPointerException on the call.
     */
    public static void setFromIndex(Object record, int fromIndex) {
        ((AccessibilityRecord) record).setFromIndex(fromIndex);
    }

    public static void setItemCount(Object record, int itemCount) {
        ((AccessibilityRecord) record).setItemCount(itemCount);
    }

    public static void setScrollable(Object record, boolean scrollable) {
        ((AccessibilityRecord) record).setScrollable(scrollable);
    }

    public static void setScrollX(Object record, int scrollX) {
        ((AccessibilityRecord) record).setScrollX(scrollX);
    }

    public static void setScrollY(Object record, int scrollY) {
        ((AccessibilityRecord) record).setScrollY(scrollY);
    }

    public static void setToIndex(Object record, int toIndex) {
        ((AccessibilityRecord) record).setToIndex(toIndex);
    }
}
