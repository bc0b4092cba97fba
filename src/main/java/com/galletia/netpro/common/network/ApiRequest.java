/*
 * Posts form bodies to the app's API with OkHttp and hands the decoded reply back to a
 * ResponseListener on the UI thread. The three main methods differ only in progress handling:
 * sendRequest shows a plain dialog, sendRequestWithProgress one with a message, and
 * sendRequestSilently none. Each builds a fresh client, enqueues the call, reads the body on
 * OkHttp's thread, then switches to the UI thread through the caller's Activity to dismiss
 * progress, check the JSON and parse it with Gson into the requested type. The short methods at
 * the end only forward to these three.
 */
package com.galletia.netpro.common.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galletia.netpro.common.interfaces.ResponseListener;
import com.galletia.netpro.common.util.AppHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequest<T> {
    private static final String DEFAULT_BASE_URL = "http://schoolapp.example/index.php/?api/";

    /**
     * Receives every outcome: onSuccessMessage with the parsed model and tag, onFailure2 for no
     * network or non-JSON bodies, and onSuccess with the exception message for transport failures.
     */
    ResponseListener callback;

    public ApiRequest(ResponseListener callBack) {
        this.callback = callBack;
    }

    /**
     * A new client, with its own connection pool and dispatcher, is built for each request;
     * connect and write time out after 30 seconds, read after 45.
     */
    private OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .build();
    }

    // Posts the request while showing a progress dialog
    public void sendRequest(final Context context, String endPoint, RequestBody body, final String tag, final Class<? extends T> responseType) {

        // Without a network nothing is sent and no progress is shown; the listener gets onFailure2
        // synchronously, still inside this call.
        if (AppHelper.getInstance().isNetworkAvailable(context)) {

            AppHelper.getInstance().showProgress(context);
            // The endpoint is appended with no separator, so "reset_password" becomes the base URL
            // followed directly by reset_password.
            final Request request = new Request.Builder()
                    .url(DEFAULT_BASE_URL + endPoint)
                    .method("POST", body)
                    .build();

            OkHttpClient client = createClient();
            client.newCall(request).enqueue(new Callback() {
                // context must be an Activity: it is cast here to get back to the UI thread, and
                // any other Context throws ClassCastException on OkHttp's thread.
                @Override
                public void onFailure(Call call, final IOException e) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Transport failures go to onSuccess, not onFailure2, carrying only
                            // the exception message; progress is dismissed after the listener
                            // runs.
                            callback.onSuccess(e.getMessage());
                            AppHelper.getInstance().dismissProgress();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body is read into a string here, off the UI thread; a ResponseBody can
                    // be consumed only once, so this string is what gets passed along.
                    final String responseBody = response.body().string();

                    Log.d("okHttpResponse ", responseBody);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.getInstance().dismissProgress();
                            // The HTTP status code is not consulted; only whether the body is
                            // valid JSON decides between parsing and the error toast.
                            if (AppHelper.isJsonValid(responseBody)) {
                                // A new Gson per reply; fields missing from the JSON keep their
                                // Java defaults in the model, such as null for strings.
                                T responseModel = new Gson().fromJson(responseBody, responseType);
                                callback.onSuccessMessage(responseModel, tag);

                            } else {

                                // A body that isJsonValid rejects ends here with a fixed message
                                // and no tag, so the listener cannot tell which request it belongs
                                // to.
                                callback.onFailure2("Server Response Error");
                            }

                        }
                    });

                }
            });
        } else {

            this.callback.onFailure2("Internet not working");
        }
    }


    // Posts the request while showing a progress dialog with the given message
    public void sendRequestWithProgress(final Context context, String endPoint, RequestBody body, final String tag, final Class<? extends T> responseType, String message) {

        // Identical to sendRequest except that the progress dialog shows the given message.
        if (AppHelper.getInstance().isNetworkAvailable(context)) {

            AppHelper.getInstance().showProgressWithMessage(context, message);
            final Request request = new Request.Builder()
                    .url(DEFAULT_BASE_URL + endPoint)
                    .method("POST", body)
                    .build();

            OkHttpClient client = createClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(e.getMessage());
                            AppHelper.getInstance().dismissProgress();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    final String responseBody = response.body().string();

                    Log.d("okHttpResponse ", responseBody);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.getInstance().dismissProgress();
                            if (AppHelper.isJsonValid(responseBody)) {
                                T responseModel = new Gson().fromJson(responseBody, responseType);
                                callback.onSuccessMessage(responseModel, tag);

                            } else {

                                callback.onFailure2("Server Response Error");
                            }

                        }
                    });

                }
            });
        } else {

            this.callback.onFailure2("Internet not working");
        }
    }

    // Posts the request without any progress dialog
    public void sendRequestSilently(final Context context, String endPoint, RequestBody body, final String tag, final Class<? extends T> responseType) {

        // No progress dialog is opened, so neither callback dismisses one; transport failures are
        // also logged before onSuccess is called.
        if (AppHelper.getInstance().isNetworkAvailable(context)) {


            final Request request = new Request.Builder()
                    .url(DEFAULT_BASE_URL + endPoint)
                    .method("POST", body)
                    .build();

            OkHttpClient client = createClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("onFailure ", e.toString());
                            callback.onSuccess(e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    final String responseBody = response.body().string();


                    Log.d("okHttpResponse ", responseBody);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (AppHelper.isJsonValid(responseBody)) {
                                T responseModel = new Gson().fromJson(responseBody, responseType);
                                callback.onSuccessMessage(responseModel, tag);

                            } else {

                                callback.onFailure2("Server Response Error");
                            }

                        }
                    });

                }
            });
        } else {

            this.callback.onFailure2("Internet not working");
        }
    }

    // Other names the callers use for the three methods above.
    public void execute(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    public void executeJson(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    public void post(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    /**
     * The five-argument postWithProgress, requestWithProgress and sendRequestWithProgress
     * overloads all go to sendRequest, so they show the plain progress dialog without a message.
     */
    public void postWithProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    public void request(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    public void requestWithProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    public void sendRequestWithProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequest(c, endPoint, body, tag, type); }
    /**
     * Adding a message argument is what selects sendRequestWithProgress; the six-argument
     * overloads differ only in name.
     */
    public void execute(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type, String message) { sendRequestWithProgress(c, endPoint, body, tag, type, message); }
    public void postWithProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type, String message) { sendRequestWithProgress(c, endPoint, body, tag, type, message); }
    public void requestWithProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type, String message) { sendRequestWithProgress(c, endPoint, body, tag, type, message); }
    public void requestWithProgressMessage(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type, String message) { sendRequestWithProgress(c, endPoint, body, tag, type, message); }
    /**
     * The body is forwarded unchanged; nothing here builds or alters a multipart body.
     */
    public void sendMultipartRequestWithProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type, String message) { sendRequestWithProgress(c, endPoint, body, tag, type, message); }
    public void requestInBackground(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequestSilently(c, endPoint, body, tag, type); }
    public void requestWithoutProgress(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequestSilently(c, endPoint, body, tag, type); }
    public void sendBackgroundRequest(Context c, String endPoint, RequestBody body, String tag, Class<? extends T> type) { sendRequestSilently(c, endPoint, body, tag, type); }
}
