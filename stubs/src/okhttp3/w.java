// Stand-in for OkHttp's MultipartBody (shrunk name w): form-data parts (text and files), with its builder w.a_2.
package okhttp3;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class w extends RequestBody {
    /** FORM */
    public static final MediaType e = MediaType.parse("multipart/form-data");

    private final String boundary = UUID.randomUUID().toString();
    private final MediaType type;
    private final List<String> partHeaders;
    private final List<ab> partBodies;

    w(MediaType type, List<String> partHeaders, List<ab> partBodies) {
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
            ab body = partBodies.get(i);
            String head = "--" + boundary + "\r\n" + partHeaders.get(i) + "\r\n"
                    + (body.contentType() != null ? "Content-Type: " + body.contentType() + "\r\n" : "") + "\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            body.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** MultipartBody.Builder (shrunk name). */
    public static class a_2 {
        private MediaType type = MediaType.parse("multipart/mixed");
        private final List<String> partHeaders = new ArrayList<>();
        private final List<ab> partBodies = new ArrayList<>();

        /** setType */
        public a_2 a(MediaType type) {
            this.type = type;
            return this;
        }

        /** addFormDataPart(name, value) */
        public a_2 a(String name, String value) {
            return a(name, null, ab.create(null, value));
        }

        /** addFormDataPart(name, filename, body) */
        public a_2 a(String name, String fileName, ab body) {
            partHeaders.add("Content-Disposition: form-data; name=\"" + name + "\""
                    + (fileName != null ? "; filename=\"" + fileName + "\"" : ""));
            partBodies.add(body);
            return this;
        }

        /** build */
        public w a() {
            return new MultipartBody(type, new ArrayList<>(partHeaders), new ArrayList<>(partBodies));
        }
    }
}
