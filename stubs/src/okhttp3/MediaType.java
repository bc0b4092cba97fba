// Stand-in for OkHttp's MediaType: a content type string.
package okhttp3;

public final class MediaType {
    private final String value;

    MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
