// Stand-in for Picasso: the loader that request creators fetch images through.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class Picasso {
    private static Picasso instance;

    final Context context;
    /** The latest request for each view, so an older reply never replaces a newer one. */
    final Map<ImageView, RequestCreator> targets = new WeakHashMap<>();

    private Picasso(Context context) {
        this.context = context;
    }

    public static synchronized Picasso with(Context context) {
        if (instance == null) {
            instance = new Picasso(context.getApplicationContext());
        }
        return instance;
    }

    /** path or URL */
    public RequestCreator load(String path) {
        return new RequestCreator(this, path == null ? null : Uri.parse(path), 0);
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, uri, 0);
    }

    /** drawable resource */
    public RequestCreator load(int resourceId) {
        return new RequestCreator(this, null, resourceId);
    }
}
