// Stand-in for Play services' OnSuccessListener (obfuscated com.google.android.gms.f.d).
package com.google.android.gms.f;

public interface d<T> {
    void a(T result);
}
