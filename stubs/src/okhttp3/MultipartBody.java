// Stand-in for OkHttp's MultipartBody: form-data parts (text and files), with its builder MultipartBody.Builder.
package okhttp3;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MultipartBody extends RequestBody {
    public static final MediaType FORM = MediaType.parse("multipart/form-data");

    private final String boundary = UUID.randomUUID().toString();
    private final MediaType type;
    private final List<String> partHeaders;
    private final List<RequestBody> partBodies;

    MultipartBody(MediaType type, List<String> partHeaders, List<RequestBody> partBodies) {
        this.type = type;
        this.partHeaders = partHeaders;
        this.partBodies = partBodies;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(type + "; boundary=" + boundary);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < partBodies.size(); i++) {
            RequestBody body = partBodies.get(i);
            String head = "--" + boundary + "\r\n" + partHeaders.get(i) + "\r\n"
                    + (body.contentType() != null ? "Content-Type: " + body.contentType() + "\r\n" : "") + "\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            body.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    public static final class Builder {
        private MediaType type = MediaType.parse("multipart/mixed");
        private final List<String> partHeaders = new ArrayList<>();
        private final List<RequestBody> partBodies = new ArrayList<>();

        /**
         * OkHttp throws IllegalArgumentException for a type that is not multipart; this stub takes
         * any.
         */
        public Builder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            return addFormDataPart(name, null, RequestBody.create(null, value));
        }

        public Builder addFormDataPart(String name, String fileName, RequestBody body) {
            // Names go in unescaped, where OkHttp escapes quotes and line breaks.
            partHeaders.add("Content-Disposition: form-data; name=\"" + name + "\""
                    + (fileName != null ? "; filename=\"" + fileName + "\"" : ""));
            partBodies.add(body);
            return this;
        }

        /**
         * OkHttp refuses to build with no parts; this stub allows it.
         */
        public MultipartBody build() {
            return new MultipartBody(type, new ArrayList<>(partHeaders), new ArrayList<>(partBodies));
        }
    }
}
