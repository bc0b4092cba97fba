// Stand-in for Play services' OnFailureListener (obfuscated com.google.android.gms.f.c).
package com.google.android.gms.f;

public interface c {
    void a(Exception e);
}
