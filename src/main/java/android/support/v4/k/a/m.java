package android.support.v4.k.a;

import android.os.Build;

/**
 * Wraps an accessibility record object. Every setter forwards to one implementation chosen per
 * process by SDK level, so callers never check the version themselves.
 */
public class m {
    /**
     * Shared by all instances and set once in the static block.
     */
    private static c a;
    private final Object b;

    static class d extends b {
    }

    /**
     * SDK 15 and up. Adds the max-scroll setters through o.
     */
    static class b extends a {
        b() {
        }

        @Override
        public void f(Object record, int value) {
            o.a(record, value);
        }

        @Override
        public void g(Object record, int value) {
            o.b(record, value);
        }
    }

    /**
     * SDK 14 and up. Forwards the index, count, scroll and scrollable setters to n; the max-scroll
     * setters still do nothing.
     */
    static class a extends e {
        a() {
        }

        @Override
        public void a(Object record, int value) {
            n.a(record, value);
        }

        @Override
        public void a(Object record, boolean value) {
            n.a(record, value);
        }

        @Override
        public void b(Object record, int value) {
            n.b(record, value);
        }

        @Override
        public void c(Object record, int value) {
            n.c(record, value);
        }

        @Override
        public void d(Object record, int value) {
            n.d(record, value);
        }

        @Override
        public void e(Object record, int value) {
            n.e(record, value);
        }
    }

    /**
     * Base implementation where every setter does nothing. It is used below SDK 14.
     */
    static class e implements c {
        e() {
        }

        @Override
        public void a(Object record, int value) {
        }

        @Override
        public void a(Object record, boolean value) {
        }

        @Override
        public void b(Object record, int value) {
        }

        @Override
        public void c(Object record, int value) {
        }

        @Override
        public void d(Object record, int value) {
        }

        @Override
        public void e(Object record, int value) {
        }

        @Override
        public void f(Object record, int value) {
        }

        @Override
        public void g(Object record, int value) {
        }
    }

    interface c {
        void a(Object obj, int i);

        void a(Object obj, boolean z);

        void b(Object obj, int i);

        void c(Object obj, int i);

        void d(Object obj, int i);

        void e(Object obj, int i);

        void f(Object obj, int i);

        void g(Object obj, int i);
    }

    static {
        // Checked newest first so each device gets the widest implementation. Reordering these
        // checks would pick a narrower one.
        if (Build.VERSION.SDK_INT >= 16) {
            a = new d();
        } else if (Build.VERSION.SDK_INT >= 15) {
            a = new b();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a = new a();
        } else {
            a = new e();
        }
    }

    @Deprecated
    public m(Object record) {
        this.b = record;
    }

    public void a(int itemCount) {
        a.b(this.b, itemCount);
    }

    public void a(boolean scrollable) {
        a.a(this.b, scrollable);
    }

    /**
     * Wrapper and interface method letters differ: b(int) calls a(Object,int), which sets the
     * from-index.
     */
    public void b(int fromIndex) {
        a.a(this.b, fromIndex);
    }

    public void c(int toIndex) {
        a.e(this.b, toIndex);
    }

    public void d(int scrollX) {
        a.c(this.b, scrollX);
    }

    public void e(int scrollY) {
        a.d(this.b, scrollY);
    }

    public void f(int maxScrollX) {
        a.f(this.b, maxScrollX);
    }

    public void g(int maxScrollY) {
        a.g(this.b, maxScrollY);
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on the wrapped record, so two wrappers of one record are
        // equal. A null record hashes to 0.
        return this.b == null ? 0 : this.b.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        m other = (m) obj;
        if (this.b == null) {
            if (other.b != null) {
                return false;
            }
        } else if (!this.b.equals(other.b)) {
            return false;
        }
        return true;
    }
}
