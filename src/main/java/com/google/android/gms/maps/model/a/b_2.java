/*
 * Binder contract that yields a com.google.android.gms.dynamic.IObjectWrapper from either a resource id or a
 * Bitmap.
 */
package com.google.android.gms.maps.model.a;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {
    com.google.android.gms.dynamic.IObjectWrapper a(int resourceId) throws RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper a(Bitmap image) throws RemoteException;
}
