// Stand-in for OkHttp's Call.
package okhttp3;

public interface Call {
    /** Sends the request on a background thread and calls back there. */
    void enqueue(Callback callback);
}
