// Stand-in for Play services' LocationRequest: how often and how precisely fixes are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102;
    long interval = 3600000L;
    long fastestInterval = 600000L;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** create() */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    /** setPriority */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** setInterval */
    public LocationRequest a(long millis) {
        this.interval = millis;
        return this;
    }

    /** setFastestInterval */
    public LocationRequest b(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return a(priority);
    }

    public LocationRequest setInterval(long millis) {
        return a(millis);
    }

    public LocationRequest setFastestInterval(long millis) {
        return b(millis);
    }
}
