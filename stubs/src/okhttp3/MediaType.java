// Stand-in for OkHttp's MediaType (real name), the same type as v.
package okhttp3;

public final class MediaType extends v {
    MediaType(String value) {
        super(value);
    }

    /** parse (shrunk name) */
    public static MediaType a(String value) {
        return new MediaType(value);
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }
}
