// Stand-in for OkHttp's RealCall: sends one request through HttpURLConnection (to stubs.server when set).
package okhttp3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class RealCall implements Call {
    private final OkHttpClient client;
    private final Request request;

    RealCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void enqueue(final Callback callback) {
        // Each call gets its own daemon thread, where OkHttp queues calls on its dispatcher, and a
        // second enqueue is not refused here, though OkHttp throws IllegalStateException.
        Thread thread = new Thread(() -> {
            Response response;
            try {
                response = execute();
            } catch (IOException ex) {
                callback.onFailure(this, ex);
                return;
            }
            try {
                callback.onResponse(this, response);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }, "OkHttp " + request.url);
        thread.setDaemon(true);
        thread.start();
    }

    private Response execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.rewrite(request.url)).openConnection();
        try {
            connection.setConnectTimeout(client.connectTimeoutMillis);
            connection.setReadTimeout(client.readTimeoutMillis);
            connection.setRequestMethod(request.method);
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType() != null) {
                    connection.setRequestProperty("Content-Type", request.body.contentType().toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    request.body.writeTo(out);
                }
            }
            int code = connection.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                if (in != null) {
                    in.transferTo(bytes);
                }
            }
            return new Response(code, new ResponseBody(bytes.toByteArray()));
        } finally {
            connection.disconnect();
        }
    }
}
