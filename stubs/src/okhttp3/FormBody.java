// Stand-in for OkHttp's FormBody (real name), the same type as q.
package okhttp3;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FormBody extends q {
    FormBody(List<String> fields) {
        super(fields);
    }

    public static class Builder {
        private final List<String> fields = new ArrayList<>();

        public Builder add(String name, String value) {
            fields.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        /** add (shrunk name) */
        public Builder a(String name, String value) {
            return add(name, value);
        }

        public FormBody build() {
            return new FormBody(new ArrayList<>(fields));
        }

        /** build (shrunk name) */
        public FormBody a() {
            return build();
        }
    }
}
