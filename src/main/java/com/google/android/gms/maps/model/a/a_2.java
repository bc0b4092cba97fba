/*
 * Binder contract with an int query, a call taking a LatLng list and a comparison against another
 * a_2, plus a factory that maps an IBinder onto it.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.hy;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface a_2 extends IInterface {
    int a() throws RemoteException;

    void a(List<LatLng> list) throws RemoteException;

    boolean a(a_2 polyline) throws RemoteException;

    public static abstract class a_3 extends hy implements a_2 {
        public static a_2 a(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            // A binder in this process yields its local object directly, and any other binder is
            // wrapped in the h proxy. A null binder gives null.
            return queryLocalInterface instanceof a_2 ? (a_2) queryLocalInterface : new h(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            throw new NoSuchMethodError();
        }
    }
}
