// Stand-in for OkHttpClient (real name), the same type as x.
package okhttp3;

public class OkHttpClient extends x {
    public OkHttpClient() {
    }

    OkHttpClient(x.a_2 builder) {
        super(builder);
    }

    public Call newCall(Request request) {
        return new RealCall(this, request);
    }
}
