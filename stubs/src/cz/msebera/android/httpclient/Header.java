// Stand-in for the HTTP client's Header, as handed to AsyncHttpResponseHandler callbacks.
package cz.msebera.android.httpclient;

public interface Header {
}
