/*
 * Runs an OkHttp download from the task's background thread and blocks that thread until OkHttp's
 * callback thread has written the file, so doInBackground can return the saved File or null. Only
 * the first URL passed to execute is used. onPreExecute and onPostExecute run on the main thread
 * and show a toast before and after the download.
 */
package com.galletia.netpro.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the URL given to execute into the app's Downloads folder under the file name given at
 * construction, then tells the user where it was saved or that the download failed.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {

    private final Context context;
    private final String fileName;

    public DownloadTask(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected File doInBackground(String... urls) {
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        // A one-element array lets the anonymous callback set the flag; the latch's countDown
        // happens before await returns, so this thread sees the write.
        final boolean[] saved = {false};
        // Every exit path of the callback counts down (failure, non-2xx reply, after writing), so
        // await returns once OkHttp calls back.
        final CountDownLatch done = new CountDownLatch(1);
        Request request = new Request.Builder().url(urls[0]).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx reply leaves saved false, which ends as "Download failed"; closing
                    // the body releases the connection.
                    response.body().close();
                    done.countDown();
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory, then written over any file of the same
                    // name. If reading or writing throws, finally still releases the latch and
                    // saved stays false.
                    out.write(response.body().bytes());
                    saved[0] = true;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt while waiting ends as null, which is shown as a failed download.
            return null;
        }
        return saved[0] ? file : null;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            Toast.makeText(context, "File saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
        }
    }
}
