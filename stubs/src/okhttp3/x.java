// Stand-in for OkHttpClient (shrunk name x): timeouts, and newCall; x.a_2 is its builder.
package okhttp3;

import java.util.concurrent.TimeUnit;

public class x {
    final int connectTimeoutMillis;
    final int readTimeoutMillis;

    public x() {
        this(new a_2());
    }

    x(a_2 builder) {
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
    }

    /** newCall */
    public Call a(Request request) {
        return new RealCall(this, request);
    }

    /** OkHttpClient.Builder (shrunk name). */
    public static class a_2 {
        private int connectTimeoutMillis = 10_000;
        private int readTimeoutMillis = 10_000;

        /** connectTimeout */
        public a_2 a(long timeout, TimeUnit unit) {
            connectTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        /** readTimeout */
        public a_2 b(long timeout, TimeUnit unit) {
            readTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        /** writeTimeout: HttpURLConnection has no write timeout, so the setting is accepted and not applied. */
        public a_2 c(long timeout, TimeUnit unit) {
            return this;
        }

        /** build */
        public x a() {
            return new OkHttpClient(this);
        }
    }
}
