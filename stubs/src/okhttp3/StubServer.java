// Stand-in helper (no OkHttp counterpart): the `stubs.server` setting shared by every network stand-in.
package okhttp3;

public final class StubServer {
    private StubServer() {
    }

    /**
     * With the system property stubs.server set (e.g. http://127.0.0.1:8085), an http(s) URL is sent
     * to that base instead, keeping its path and query; otherwise the URL is returned as written.
     */
    public static String rewrite(String url) {
        String base = System.getProperty("stubs.server");
        if (base == null || base.isEmpty() || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = hostStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(pathStart);
    }
}
