// Stand-in for OkHttp's RequestBody: a content type and the bytes it writes.
package okhttp3;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class RequestBody {
    /** The Content-Type header, or null for none. */
    public abstract MediaType contentType();

    public abstract void writeTo(OutputStream out) throws IOException;

    public static RequestBody create(MediaType type, String content) {
        // OkHttp appends "; charset=utf-8" to a non-null type without a charset; here the type is
        // kept as given.
        return of(type, content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(MediaType type, File file) {
        return of(type, file);
    }

    private static RequestBody of(final MediaType type, final byte[] content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(content);
            }
        };
    }

    private static RequestBody of(final MediaType type, final File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                Files.copy(file.toPath(), out);
            }
        };
    }
}
