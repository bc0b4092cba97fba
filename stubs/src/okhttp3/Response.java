// Stand-in for OkHttp's Response (real name), the same type as ac.
package okhttp3;

public final class Response extends ac {
    Response(int code, ResponseBody body) {
        super(code, body);
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return g();
    }
}
