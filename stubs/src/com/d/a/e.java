// Stand-in for Picasso's Callback (shrunk name e).
package com.d.a;

public interface e {
    /** onSuccess */
    void a();

    /** onError */
    void b();
}
