// Stand-in for OkHttp's ResponseBody: the bytes of a reply.
package okhttp3;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ResponseBody {
    private final byte[] bytes;

    ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() throws IOException {
        return bytes;
    }

    public String string() throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // The bytes are read whole on arrival, so there is no stream left to release.
    public void close() {
    }
}
