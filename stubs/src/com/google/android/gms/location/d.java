// Stand-in for Play services' LocationCallback (obfuscated com.google.android.gms.location.d).
package com.google.android.gms.location;

public abstract class d {
    /** onLocationResult */
    public void a(LocationResult result) {
    }
}
