// Stand-in for OkHttp's Request (shrunk name aa): url, method and body, with its builder aa.a_2.
package okhttp3;

public class aa {
    final String url;
    final String method;
    final RequestBody body;

    aa(String url, String method, RequestBody body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    /** Request.Builder (shrunk name). */
    public static class a_2 {
        private String url;
        private String method = "GET";
        private RequestBody body;

        /** url */
        public a_2 a(String url) {
            this.url = url;
            return this;
        }

        /** method */
        public a_2 a(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /** post */
        public a_2 a(RequestBody body) {
            return a("POST", body);
        }

        /** build */
        public aa a() {
            return new Request(url, method, body);
        }
    }
}
