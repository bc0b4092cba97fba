// Stand-in for Play services' object wrapper binder interface (obfuscated com.google.android.gms.b.a_2, IObjectWrapper).
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.d.hx;
import com.google.android.gms.d.hy;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    public static abstract class a_3 extends hy implements a_2 {
        /** The local object when the binder lives in this process, otherwise a proxy over it. */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a_2 ? (a_2) local : new Proxy(binder);
        }

        private static final class Proxy extends hx implements a_2 {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
