/*
 * Forwards each e call across its IBinder, each with its own fixed code. Calls without a result go
 * through b(code, data) and read nothing back. Calls with a result go through a(code, data) and
 * read the reply parcel: a LatLng through LatLng.CREATOR, a boolean through hz.a, or a plain int.
 * Each reply is recycled right after that read, so the value must be taken out before the recycle
 * and the parcel not touched again.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.hx;
import com.google.android.gms.d.hz;
import com.google.android.gms.maps.model.LatLng;

public final class g extends hx implements e {
    g(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void a() throws RemoteException {
        b(1, c());
    }

    @Override
    public final void a(LatLng latLng) throws RemoteException {
        Parcel data = c();
        hz.a(data, latLng);
        b(3, data);
    }

    @Override
    public final void a(boolean z) throws RemoteException {
        Parcel data = c();
        hz.a(data, z);
        b(14, data);
    }

    @Override
    public final boolean a(e markerDelegate) throws RemoteException {
        Parcel data = c();
        hz.a(data, markerDelegate);
        Parcel reply = a(16, data);
        boolean result = hz.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final LatLng b() throws RemoteException {
        Parcel reply = a(4, c());
        LatLng latLng = hz.a(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final int g_() throws RemoteException {
        Parcel reply = a(17, c());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
