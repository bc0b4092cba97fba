// Stand-in for OkHttp's Request: url, method and body, with its builder Request.Builder.
package okhttp3;

public final class Request {
    final String url;
    final String method;
    final RequestBody body;

    Request(String url, String method, RequestBody body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * OkHttp throws IllegalStateException when no url was set; this stub builds anyway.
         */
        public Request build() {
            return new Request(url, method, body);
        }
    }
}
