/*
 * Sets all eight fields through one wrapper and reads them back from the platform record. The two
 * max-scroll values arrive only when the SDK 15 or later implementation was chosen, so the test
 * also checks the version dispatch. It then checks equality and hashing.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.k.a.AccessibilityRecordCompat;
import android.view.accessibility.AccessibilityRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first commit's accessibility record wrapper, on the SDK the tests run (35). */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityRecordWrapperTest {

    @Test
    public void eachSetterReachesItsFieldAndWrappersOfOneRecordAreEqual() {
        AccessibilityRecord record = new AccessibilityRecord();
        AccessibilityRecordCompat wrapper = new AccessibilityRecordCompat(record);
        wrapper.setItemCount(11);
        wrapper.setScrollable(true);
        wrapper.setFromIndex(2);
        wrapper.setToIndex(9);
        wrapper.setScrollX(30);
        wrapper.setScrollY(40);
        wrapper.setMaxScrollX(50);
        wrapper.setMaxScrollY(60);
        assertEquals(11, record.getItemCount());
        assertTrue(record.isScrollable());
        assertEquals(2, record.getFromIndex());
        assertEquals(9, record.getToIndex());
        assertEquals(30, record.getScrollX());
        assertEquals(40, record.getScrollY());
        assertEquals(50, record.getMaxScrollX());
        assertEquals(60, record.getMaxScrollY());

        // A fresh wrapper around the same record equals this one and shares its hash, while a
        // wrapper around a different record object does not.
        assertEquals(new AccessibilityRecordCompat(record), wrapper);
        assertEquals(new AccessibilityRecordCompat(record).hashCode(), wrapper.hashCode());
        assertNotEquals(new AccessibilityRecordCompat(new AccessibilityRecord()), wrapper);
    }
}
