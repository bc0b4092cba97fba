/*
 * Binder contract with a no-argument call, a LatLng setter and getter, a boolean call, an int
 * query and a comparison with another e.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface e extends IInterface {
    void a() throws RemoteException;

    void a(LatLng position) throws RemoteException;

    void a(boolean isVisible) throws RemoteException;

    boolean a(e marker) throws RemoteException;

    LatLng b() throws RemoteException;

    int g_() throws RemoteException;
}
