/*
 * Forwards a_2 calls across its IBinder under the polyline delegate descriptor. The LatLng list is
 * written with writeTypedList and sent through b(3, data), which reads no reply. The int and
 * boolean results come back in reply parcels from a(code, data), and those parcels are recycled
 * once read.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.hx;
import com.google.android.gms.d.hz;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class h extends hx implements a_2 {
    h(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final int a() throws RemoteException {
        Parcel reply = a(16, c());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final void a(List<LatLng> list) throws RemoteException {
        Parcel data = c();
        data.writeTypedList(list);
        b(3, data);
    }

    @Override
    public final boolean a(a_2 polyline) throws RemoteException {
        Parcel data = c();
        hz.a(data, polyline);
        Parcel reply = a(15, data);
        boolean result = hz.a(reply);
        reply.recycle();
        return result;
    }
}
