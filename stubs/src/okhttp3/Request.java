// Stand-in for OkHttp's Request (real name), the same type as aa.
package okhttp3;

public final class Request extends aa {
    Request(String url, String method, RequestBody body) {
        super(url, method, body);
    }

    public static class Builder extends aa.a_2 {
        @Override
        public Builder a(String url) {
            super.a(url);
            return this;
        }

        @Override
        public Builder a(RequestBody body) {
            super.a(body);
            return this;
        }

        @Override
        public Request a() {
            return (Request) super.a();
        }

        public Builder url(String url) {
            return a(url);
        }

        public Builder post(RequestBody body) {
            return a(body);
        }

        public Builder method(String method, RequestBody body) {
            super.a(method, body);
            return this;
        }

        public Request build() {
            return a();
        }
    }
}
