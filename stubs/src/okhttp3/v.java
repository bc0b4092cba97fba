// Stand-in for OkHttp's MediaType (shrunk name v): a content type string.
package okhttp3;

public class v {
    private final String value;

    v(String value) {
        this.value = value;
    }

    /** parse */
    public static v a(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
