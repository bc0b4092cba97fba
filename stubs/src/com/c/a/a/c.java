// Stand-in for loopj's AsyncHttpResponseHandler (shrunk name c): success and failure hooks for one request.
package com.c.a.a;

import a.a.a.a.e_2;

public abstract class c {
    /** onSuccess */
    public abstract void a(int statusCode, e_2[] headers, byte[] responseBody);

    /** onFailure */
    public abstract void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error);
}
