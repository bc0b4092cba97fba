// Stand-in for Picasso's RequestCreator: loads one image off the main thread and shows it in an ImageView.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.StubServer;

public class RequestCreator {
    private final Picasso loader;
    private final Uri uri;
    private final int resourceId;
    private int placeholderId;
    private int errorId;
    private Transformation transformation;

    RequestCreator(Picasso loader, Uri uri, int resourceId) {
        this.loader = loader;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    public RequestCreator placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public RequestCreator error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    /** The bitmap, or the error drawable, is set on the main thread, then the callback is told. */
    public void into(final ImageView target, final Callback callback) {
        // No main-thread check and no cache. Picasso throws if into is called off the main thread,
        // while this stub decodes afresh on a new thread for every call.
        loader.targets.put(target, this);
        if (placeholderId != 0) {
            target.setImageResource(placeholderId);
        }
        if (uri == null && resourceId == 0) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            Bitmap loaded = null;
            try {
                loaded = decode();
                if (loaded != null && transformation != null) {
                    // A transformation that returns null only leads to the error drawable here.
                    // Picasso reports that as an error and throws.
                    loaded = transformation.transform(loaded);
                }
            } catch (IOException | RuntimeException ignored) {
                // shown as the error drawable below
            }
            final Bitmap bitmap = loaded;
            main.post(() -> {
                if (loader.targets.get(target) != this) {
                    return;
                }
                loader.targets.remove(target);
                if (bitmap != null) {
                    target.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    target.setImageResource(errorId);
                }
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess();
                    } else {
                        callback.onError();
                    }
                }
            });
        }, "Picasso " + (uri != null ? uri : resourceId));
        thread.setDaemon(true);
        thread.start();
    }

    private Bitmap decode() throws IOException {
        if (uri == null) {
            return BitmapFactory.decodeResource(loader.context.getResources(), resourceId);
        }
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            URLConnection connection = new URL(StubServer.rewrite(uri.toString())).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(20_000);
            in = connection.getInputStream();
        } else {
            in = loader.context.getContentResolver().openInputStream(uri);
        }
        try (InputStream stream = in) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
