/*
 * Resolves a picked Uri to a local path. A file Uri is returned as it is. Otherwise the provider's
 * data column is used when it holds a value, and failing that the content is copied into the cache
 * folder under the provider's display name or a time-stamped name, and the path of that copy is
 * returned. Null means the copy failed. getPathFromUri and getFilePath are the same call.
 */
package com.galletia.netpro.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content Uri into a file path that can be sent as a File body.
 */
public class FileUtils {

    // The provider's data column when it has one, else a copy of the content in the cache folder.
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name used when the provider gives no usable display name: "file_" followed by
        // the current millisecond count.
        String name = "file_" + System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The data column is used only when the provider has it and its value is
                    // non-null; otherwise the code goes on to the display name.
                    if (data >= 0 && cursor.getString(data) != null) {
                        return cursor.getString(data);
                    }
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0 && cursor.getString(display) != null) {
                        // getName keeps only the last path segment, so "a/b.jpg" becomes "b.jpg"
                        // and the copy stays directly in the cache folder; empty, "." and ".." are
                        // rejected for the same reason.
                        String shown = new File(cursor.getString(display)).getName();
                        if (!shown.isEmpty() && !".".equals(shown) && !"..".equals(shown)) {
                            name = shown;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // FileOutputStream truncates, so an earlier cached file with the same name is overwritten.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Any read or write error gives the caller null instead of the path of a partial copy.
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
