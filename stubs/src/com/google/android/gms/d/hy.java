// Stand-in for Play services' binder stub base (obfuscated com.google.android.gms.d.hy): a local Binder that is its own interface.
package com.google.android.gms.d;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class hy extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
