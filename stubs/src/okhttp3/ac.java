// Stand-in for OkHttp's Response (shrunk name ac): status code and body of a reply.
package okhttp3;

public class ac {
    final int code;
    private final ResponseBody body;

    ac(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }

    /** body */
    public ResponseBody g() {
        return body;
    }
}
