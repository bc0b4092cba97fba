// Stand-in for GsonBuilder (shrunk name g).
package com.google.a;

public class g {
    /** setLenient: the real Gson behind f already reads leniently. */
    public g a() {
        return this;
    }

    /** create */
    public f b() {
        return new f();
    }
}
