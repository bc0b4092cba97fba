/*
 * Forwards each b_2 call over its IBinder under the descriptor passed to hx. Both methods fill the
 * parcel obtained from c(), send it through a(code, data) with their own fixed code, and turn the
 * strong binder in the reply into a com.google.android.gms.dynamic.IObjectWrapper. The reply is recycled only after
 * that read, so it must not be used afterwards.
 */
package com.google.android.gms.maps.model.a;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.hx;
import com.google.android.gms.d.hz;

public final class d extends hx implements b_2 {
    d(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper a(int i) throws RemoteException {
        Parcel data = c();
        data.writeInt(i);
        Parcel reply = a(1, data);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper a(Bitmap bitmap) throws RemoteException {
        Parcel data = c();
        hz.a(data, bitmap);
        Parcel reply = a(6, data);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
