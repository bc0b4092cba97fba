package com.galletia.netpro.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The viewer the document, image and PDF links of the app open: images load as they are, PDFs and Word files through the online document viewer. */
public class DocumentViewerTest extends AppTest {
    private static String shown(String fileUrl) {
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("file_url", fileUrl)).setup().get();
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachKindOfFileLoadsTheWayItCanBeShown() {
        assertEquals("http://school.example/uploads/relay.jpg", shown("http://school.example/uploads/relay.jpg"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://school.example/uploads/tables.pdf",
                shown("http://school.example/uploads/tables.pdf"));
        assertEquals("http://school.example/uploads/notes.txt", shown("http://school.example/uploads/notes.txt"));
    }
}
