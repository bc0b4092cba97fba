// Stand-in for OkHttp's MultipartBody (real name), the same type as w.
package okhttp3;

import java.util.List;

public final class MultipartBody extends w {
    public static final MediaType FORM = w.e;
    /** FORM (shrunk name) */
    public static final MediaType e = FORM;

    MultipartBody(MediaType type, List<String> partHeaders, List<ab> partBodies) {
        super(type, partHeaders, partBodies);
    }

    public static final class Builder extends w.a_2 {
        public Builder setType(MediaType type) {
            a(type);
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            a(name, value);
            return this;
        }

        public Builder addFormDataPart(String name, String fileName, ab body) {
            a(name, fileName, body);
            return this;
        }

        public MultipartBody build() {
            return (MultipartBody) a();
        }
    }
}
