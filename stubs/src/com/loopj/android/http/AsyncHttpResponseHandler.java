// Stand-in for loopj's AsyncHttpResponseHandler (real name); as a com.c.a.a.c its shrunk hooks reach onSuccess/onFailure.
package com.loopj.android.http;

import java.util.Arrays;

import a.a.a.a.e_2;
import com.c.a.a.c;
import cz.msebera.android.httpclient.Header;

public abstract class AsyncHttpResponseHandler extends c {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers(headers), responseBody);
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers(headers), responseBody, error);
    }

    private static Header[] headers(e_2[] headers) {
        return headers == null ? null : Arrays.copyOf(headers, headers.length, Header[].class);
    }
}
