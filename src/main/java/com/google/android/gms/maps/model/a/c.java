/*
 * Turns an IBinder into a b_2. A null binder gives null, a binder whose queryLocalInterface finds
 * a local object for the bitmap descriptor factory descriptor returns that object, and any other
 * binder is wrapped in the d proxy.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.hy;

public abstract class c extends hy implements b_2 {
    public static b_2 a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        return localInterface instanceof b_2 ? (b_2) localInterface : new d(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        throw new NoSuchMethodError();
    }
}
