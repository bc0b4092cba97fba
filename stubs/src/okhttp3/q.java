// Stand-in for OkHttp's FormBody (shrunk name q): url-encoded form fields, with its builders q.a_2 and q.a.
package okhttp3;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class q extends RequestBody {
    private static final v FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final List<String> fields;

    /** fields: each "name=value", already url-encoded. */
    q(List<String> fields) {
        this.fields = fields;
    }

    @Override
    public v contentType() {
        return FORM;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(String.join("&", fields).getBytes(StandardCharsets.UTF_8));
    }

    /** FormBody.Builder (shrunk name). */
    public static class a_2 extends FormBody.Builder {
        /** add */
        @Override
        public a_2 a(String name, String value) {
            add(name, value);
            return this;
        }
    }

    /** FormBody.Builder (a second shrunk name). */
    public static class a extends a_2 {
        /** add */
        @Override
        public a a(String name, String value) {
            add(name, value);
            return this;
        }
    }
}
