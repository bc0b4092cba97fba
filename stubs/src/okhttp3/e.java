// Stand-in for OkHttp's Call (shrunk name e).
package okhttp3;

public interface e {
    /** enqueue: sends the request on a background thread and calls back there. */
    void a(f callback);
}
