/*
 * Stand-in for the Play services Task: a result that completes once,
 * later or at once, and tells its listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's Task is abstract and is finished through a TaskCompletionSource; here complete and
 * fail sit on the task itself.
 */
public class Task<T> {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception failure;

    /** True once the task has completed without an error. */
    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        return whenComplete(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        return whenComplete(new Runnable() {
            public void run() {
                if (failure == null) listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            public void run() {
                if (failure != null) listener.onFailure(failure);
            }
        });
    }

    public void complete(T value) {
        finish(value, null);
    }

    public void fail(Exception error) {
        finish(null, error);
    }

    private void finish(T value, Exception error) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) return;
            complete = true;
            result = value;
            failure = error;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) mainThread.post(r);
    }

    private Task<T> whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return this;
            }
        }
        mainThread.post(r);
        return this;
    }
}
