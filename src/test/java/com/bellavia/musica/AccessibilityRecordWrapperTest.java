package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.k.a.m;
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
        m wrapper = new m(record);
        wrapper.a(11);
        wrapper.a(true);
        wrapper.b(2);
        wrapper.c(9);
        wrapper.d(30);
        wrapper.e(40);
        wrapper.f(50);
        wrapper.g(60);
        assertEquals(11, record.getItemCount());
        assertTrue(record.isScrollable());
        assertEquals(2, record.getFromIndex());
        assertEquals(9, record.getToIndex());
        assertEquals(30, record.getScrollX());
        assertEquals(40, record.getScrollY());
        assertEquals(50, record.getMaxScrollX());
        assertEquals(60, record.getMaxScrollY());

        assertEquals(new m(record), wrapper);
        assertEquals(new m(record).hashCode(), wrapper.hashCode());
        assertNotEquals(new m(new AccessibilityRecord()), wrapper);
    }
}
