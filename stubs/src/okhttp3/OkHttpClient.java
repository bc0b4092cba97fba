// Stand-in for OkHttpClient: timeouts, and newCall; OkHttpClient.Builder is its builder.
package okhttp3;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    final int connectTimeoutMillis;
    final int readTimeoutMillis;

    public OkHttpClient() {
        this(new Builder());
    }

    OkHttpClient(Builder builder) {
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
    }

    public Call newCall(Request request) {
        return new RealCall(this, request);
    }

    public static class Builder {
        private int connectTimeoutMillis = 10_000;
        private int readTimeoutMillis = 10_000;

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // Unlike OkHttp, which rejects negative or over-int-range timeouts with
            // IllegalArgumentException, this stub casts to int without a check.
            connectTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        /** HttpURLConnection has no write timeout, so the setting is accepted and not applied. */
        public Builder writeTimeout(long timeout, TimeUnit unit) {
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
