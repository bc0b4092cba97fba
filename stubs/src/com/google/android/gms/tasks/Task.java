// Stand-in for Play services' Task: a finished task whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;

import com.google.android.gms.f.f;

public class Task<T> extends f<T> {
    public Task(T result, Exception error) {
        super(result, error);
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        if (error != null) {
            post(() -> listener.onFailure(error));
        }
        return this;
    }

    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
        if (error == null) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
