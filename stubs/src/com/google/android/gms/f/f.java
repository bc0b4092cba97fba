// Stand-in for Play services' Task (obfuscated com.google.android.gms.f.f): a finished task whose listeners run on the main thread.
package com.google.android.gms.f;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class f<T> {
    protected final T result;
    protected final Exception error;

    /** A finished task: it failed when error is not null, else it succeeded with result. */
    protected f(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** addOnCompleteListener */
    public f<T> a(Activity activity, final b_2<T> listener) {
        post(() -> listener.a(this));
        return this;
    }

    /** addOnFailureListener */
    public f<T> a(Activity activity, final c listener) {
        if (error != null) {
            post(() -> listener.a(error));
        }
        return this;
    }

    /** addOnSuccessListener */
    public f<T> a(Activity activity, final d<? super T> listener) {
        if (error == null) {
            post(() -> listener.a(result));
        }
        return this;
    }
}
