// Stand-in for Play services' LocationSettingsResponse (obfuscated com.google.android.gms.location.h).
package com.google.android.gms.location;

public class h {
}
