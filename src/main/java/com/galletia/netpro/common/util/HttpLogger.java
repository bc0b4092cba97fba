/*
 * Connects loopj-style callers to OkHttp. A form POST is sent asynchronously, the reply body is
 * read on OkHttp's thread, and then the handler's onSuccess or onFailure is posted to the main
 * looper. send and logRequest are the same call; logResponse only writes a debug line and sends
 * nothing.
 */
package com.galletia.netpro.common.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts form parameters to a URL and hands the reply to the handler's success or failure hook on
 * the main thread, logging the request and the reply.
 */
public class HttpLogger {
    private static final String TAG = "HttpLogger";

    public static void send(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        logRequest(url, params, handler);
    }

    public static void logRequest(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        Log.d(TAG, "POST " + url + " " + params);
        // OkHttp calls back on its own threads; posting through this Handler runs every handler
        // callback on the main thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params.toString()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure has no status or headers, so the handler gets 0 and
                        // nulls along with the exception.
                        handler.onFailure(0, null, null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                final byte[] body;
                try {
                    // Reading the body can still fail after the status arrived; that goes through
                    // onFailure like a transport error, with status 0.
                    body = response.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success: 204 goes to onSuccess, while 404 goes to
                        // onFailure with the body and an IOException "HTTP 404". Reply headers are
                        // not passed on, only an empty array.
                        if (status >= 200 && status < 300) {
                            handler.onSuccess(status, new Header[0], body);
                        } else {
                            handler.onFailure(status, new Header[0], body, new IOException("HTTP " + status));
                        }
                    }
                });
            }
        });
    }

    public static void logResponse(String tag, String event, String url, RequestParams params, byte[] body,
                                   Object[] headers, int status, Throwable error) {
        // A null body logs as empty: event "onFailure" with status 500 logs "onFailure: 500 <url>
        // <params> -> ".
        String reply = body == null ? "" : new String(body);
        Log.d(tag, event + ": " + status + " " + url + " " + params + " -> " + reply, error);
    }
}
