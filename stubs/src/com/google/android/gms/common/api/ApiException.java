// Stand-in for Play services' ApiException.
package com.google.android.gms.common.api;

public class ApiException extends b_2 {
    public ApiException(int statusCode) {
        super(statusCode);
    }

    public int getStatusCode() {
        return a();
    }
}
