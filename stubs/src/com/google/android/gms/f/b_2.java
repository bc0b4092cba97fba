// Stand-in for Play services' OnCompleteListener (obfuscated com.google.android.gms.f.b_2).
package com.google.android.gms.f;

public interface b_2<T> {
    void a(f<T> task);
}
