// Stand-in for OkHttp's FormBody: url-encoded form fields, with its builder FormBody.Builder.
package okhttp3;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FormBody extends RequestBody {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final List<String> fields;

    /** fields: each "name=value", already url-encoded. */
    FormBody(List<String> fields) {
        this.fields = fields;
    }

    @Override
    public MediaType contentType() {
        return FORM;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The body is written to a plain OutputStream here, whereas OkHttp's FormBody writes it to
        // an okio BufferedSink.
        out.write(String.join("&", fields).getBytes(StandardCharsets.UTF_8));
    }

    public static class Builder {
        private final List<String> fields = new ArrayList<>();

        public Builder add(String name, String value) {
            fields.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        public FormBody build() {
            return new FormBody(new ArrayList<>(fields));
        }
    }
}
