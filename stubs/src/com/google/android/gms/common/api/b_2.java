// Stand-in for Play services' ApiException (obfuscated com.google.android.gms.common.api.b_2).
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }

    /** getStatusCode() */
    public int a() {
        return statusCode;
    }
}
