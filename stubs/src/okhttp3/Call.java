// Stand-in for OkHttp's Call (real name), the same type as e.
package okhttp3;

public interface Call extends e {
    void enqueue(Callback callback);
}
