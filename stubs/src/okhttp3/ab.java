// Stand-in for OkHttp's RequestBody (shrunk name ab): a content type and the bytes it writes.
package okhttp3;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class ab {
    /** The Content-Type header, or null for none. */
    public abstract MediaType contentType();

    public abstract void writeTo(OutputStream out) throws IOException;

    public static ab create(MediaType type, String content) {
        return RequestBody.of(type, content.getBytes(StandardCharsets.UTF_8));
    }

    public static ab create(MediaType type, File file) {
        return RequestBody.of(type, file);
    }
}
