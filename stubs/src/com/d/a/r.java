// Stand-in for Picasso (shrunk name r): the loader that request creators fetch images through.
package com.d.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class r {
    private static r instance;

    final Context context;
    /** The latest request for each view, so an older reply never replaces a newer one. */
    final Map<ImageView, RequestCreator> targets = new WeakHashMap<>();

    private r(Context context) {
        this.context = context;
    }

    /** with */
    public static synchronized r a(Context context) {
        if (instance == null) {
            instance = new r(context.getApplicationContext());
        }
        return instance;
    }

    /** load(path or URL) */
    public RequestCreator a(String path) {
        return new RequestCreator(this, path == null ? null : Uri.parse(path), 0);
    }

    /** load */
    public RequestCreator a(Uri uri) {
        return new RequestCreator(this, uri, 0);
    }

    /** load(drawable resource) */
    public RequestCreator a(int resourceId) {
        return new RequestCreator(this, null, resourceId);
    }
}
