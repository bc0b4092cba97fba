// Stand-in for Play services' FusedLocationProviderClient.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient extends b_2 {
    FusedLocationProviderClient(Context context) {
        super(context);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return a(request, callback, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return a(callback);
    }
}
