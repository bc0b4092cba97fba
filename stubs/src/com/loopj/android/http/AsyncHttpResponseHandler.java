// Stand-in for loopj's AsyncHttpResponseHandler: success and failure hooks for one request.
package com.loopj.android.http;

import cz.msebera.android.httpclient.Header;

public abstract class AsyncHttpResponseHandler {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
