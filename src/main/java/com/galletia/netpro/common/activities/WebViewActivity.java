/*
 * Shows the file named by the "file_url" extra in a WebView. Image URLs and unknown types load
 * directly, while .pdf and .doc URLs load through the Google Docs viewer. Links followed inside
 * the page stay in this WebView, and Back steps through its history before closing the activity.
 */
package com.galletia.netpro.common.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galletia.netpro.R;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private String fileUrl;
    private String logTag = "WebViewActivity";
    String urlToLoad = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        // API 19 and up renders on a hardware layer, while API 11 to 18 uses a software layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.getSettings().setCacheMode(2);
        } else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // A missing extra leaves fileUrl null, and the endsWith call below then throws
        // NullPointerException.
        fileUrl = getIntent().getStringExtra("file_url");
        Log.d(logTag, "file_url " + fileUrl);
        // endsWith is case-sensitive, so a URL ending in ".PDF" skips the viewer and loads
        // directly.
        if (fileUrl.endsWith(".png") || fileUrl.endsWith(".jpeg") || fileUrl.endsWith(".jpg")) {
            urlToLoad = fileUrl;
        } else if (fileUrl.endsWith(".pdf") || fileUrl.endsWith(".doc")) {
            urlToLoad = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(fileUrl, ":/");
        } else {
            urlToLoad = fileUrl;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.d(logTag, "url " + url);
                return true;
            }
        });
        webView.loadUrl(urlToLoad);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page while the WebView has history, and only then falls
        // through to close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
