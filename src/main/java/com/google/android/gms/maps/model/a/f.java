/*
 * Turns an IBinder into an e. A null binder gives null, the local object is returned when
 * queryLocalInterface finds one for the marker delegate descriptor, and otherwise a new g proxy
 * wraps the binder.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.hy;

public abstract class f extends hy implements e {
    public static e a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return localInterface instanceof e ? (e) localInterface : new g(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        throw new NoSuchMethodError();
    }
}
