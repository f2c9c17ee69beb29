/*
 * Sets item count, index range, scroll position and scroll bounds on an accessibility record held
 * as a plain Object, through a wrapper whose setters each hand the record to one shared
 * implementation. The implementations form a chain of subclasses. The stub ignores every call, the
 * SDK 14 class sends six setters to AccessibilityRecordCompatIcs, the SDK 15 class adds the two
 * max-scroll setters through AccessibilityRecordCompatIcsMr1, and the SDK 16 class inherits all of
 * that unchanged. The wrapper keeps no state beyond the record, so any number of wrappers can
 * share the one implementation.
 */
package android.support.v4.k.a;

import android.os.Build;

/**
 * Wraps an accessibility record object. Every setter forwards to one implementation chosen per
 * process by SDK level, so callers never check the version themselves.
 */
public class AccessibilityRecordCompat {
    /**
     * Shared by all instances and set once in the static block.
     */
    private static AccessibilityRecordImpl impl;
    /**
     * Fixed at construction and possibly null. Setters pass it through unchanged, so on SDK 14 and
     * up a null record throws NullPointerException from the cast call, while below SDK 14 the stub
     * ignores it.
     */
    private final Object record;

    /**
     * Overrides nothing, so on SDK 16 and up it behaves exactly like the SDK 15 implementation and
     * all eight setters reach the record.
     */
    static class AccessibilityRecordJellyBeanImpl extends AccessibilityRecordIcsMr1Impl {
    }

    /**
     * SDK 15 and up. Adds the max-scroll setters through AccessibilityRecordCompatIcsMr1.
     */
    static class AccessibilityRecordIcsMr1Impl extends AccessibilityRecordIcsImpl {
        AccessibilityRecordIcsMr1Impl() {
        }

        @Override
        public void setMaxScrollX(Object record, int value) {
            AccessibilityRecordCompatIcsMr1.setMaxScrollX(record, value);
        }

        @Override
        public void setMaxScrollY(Object record, int value) {
            AccessibilityRecordCompatIcsMr1.setMaxScrollY(record, value);
        }
    }

    /**
     * SDK 14 and up. Forwards the index, count, scroll and scrollable setters to
     * AccessibilityRecordCompatIcs; the max-scroll setters still do nothing.
     */
    static class AccessibilityRecordIcsImpl extends AccessibilityRecordStubImpl {
        AccessibilityRecordIcsImpl() {
        }

        @Override
        public void setFromIndex(Object record, int value) {
            AccessibilityRecordCompatIcs.setFromIndex(record, value);
        }

        @Override
        public void setScrollable(Object record, boolean value) {
            AccessibilityRecordCompatIcs.setScrollable(record, value);
        }

        @Override
        public void setItemCount(Object record, int value) {
            AccessibilityRecordCompatIcs.setItemCount(record, value);
        }

        @Override
        public void setScrollX(Object record, int value) {
            AccessibilityRecordCompatIcs.setScrollX(record, value);
        }

        @Override
        public void setScrollY(Object record, int value) {
            AccessibilityRecordCompatIcs.setScrollY(record, value);
        }

        @Override
        public void setToIndex(Object record, int value) {
            AccessibilityRecordCompatIcs.setToIndex(record, value);
        }
    }

    /**
     * Base implementation where every setter does nothing. It is used below SDK 14.
     */
    static class AccessibilityRecordStubImpl implements AccessibilityRecordImpl {
        AccessibilityRecordStubImpl() {
        }

        @Override
        public void setFromIndex(Object record, int value) {
        }

        @Override
        public void setScrollable(Object record, boolean value) {
        }

        @Override
        public void setItemCount(Object record, int value) {
        }

        @Override
        public void setScrollX(Object record, int value) {
        }

        @Override
        public void setScrollY(Object record, int value) {
        }

        @Override
        public void setToIndex(Object record, int value) {
        }

        @Override
        public void setMaxScrollX(Object record, int value) {
        }

        @Override
        public void setMaxScrollY(Object record, int value) {
        }
    }

    /**
     * Every method takes the record as its first argument, which lets one stateless implementation
     * serve all wrappers at once.
     */
    interface AccessibilityRecordImpl {
        void setFromIndex(Object record, int fromIndex);

        void setScrollable(Object record, boolean scrollable);

        void setItemCount(Object record, int itemCount);

        void setScrollX(Object record, int scrollX);

        void setScrollY(Object record, int scrollY);

        void setToIndex(Object record, int toIndex);

        void setMaxScrollX(Object record, int maxScrollX);

        void setMaxScrollY(Object record, int maxScrollY);
    }

    static {
        // Checked newest first so each device gets the widest implementation. Reordering these
        // checks would pick a narrower one.
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new AccessibilityRecordJellyBeanImpl();
        } else if (Build.VERSION.SDK_INT >= 15) {
            impl = new AccessibilityRecordIcsMr1Impl();
        } else if (Build.VERSION.SDK_INT >= 14) {
            impl = new AccessibilityRecordIcsImpl();
        } else {
            impl = new AccessibilityRecordStubImpl();
        }
    }

    /**
     * Stores the reference without checking its type. An object that is not an AccessibilityRecord
     * only fails later, when a setter on SDK 14 and up casts it.
     */
    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        this.record = record;
    }

    public void setItemCount(int itemCount) {
        impl.setItemCount(this.record, itemCount);
    }

    public void setScrollable(boolean scrollable) {
        impl.setScrollable(this.record, scrollable);
    }

    public void setFromIndex(int fromIndex) {
        impl.setFromIndex(this.record, fromIndex);
    }

    public void setToIndex(int toIndex) {
        impl.setToIndex(this.record, toIndex);
    }

    public void setScrollX(int scrollX) {
        impl.setScrollX(this.record, scrollX);
    }

    public void setScrollY(int scrollY) {
        impl.setScrollY(this.record, scrollY);
    }

    /**
     * Below SDK 15 this setter and setMaxScrollY change nothing, even though the other six already
     * work on SDK 14.
     */
    public void setMaxScrollX(int maxScrollX) {
        impl.setMaxScrollX(this.record, maxScrollX);
    }

    public void setMaxScrollY(int maxScrollY) {
        impl.setMaxScrollY(this.record, maxScrollY);
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on the wrapped record, so two wrappers of one record are
        // equal. A null record hashes to 0.
        return this.record == null ? 0 : this.record.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof means a subclass wrapper never
        // equals a plain one, even around the same record, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccessibilityRecordCompat other = (AccessibilityRecordCompat) obj;
        // Two wrappers with null records are equal. Otherwise the records' own equals decides,
        // which matches hashCode, since that also uses only the record.
        if (this.record == null) {
            if (other.record != null) {
                return false;
            }
        } else if (!this.record.equals(other.record)) {
            return false;
        }
        return true;
    }
}
