// Stand-in for the Play services tasks API: a result that arrives later on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A task is made already decided (forResult / forFailure) but completes later, in a message
 * posted to the main thread. Listeners added before that run when it completes; listeners added
 * after it run in a new message on the main thread. No listener runs on the caller's thread.
 * A listener tied to an Activity is skipped once that Activity is destroyed.
 */
public class Task<TResult> {

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception failure;

    private Task() {
    }

    /** A task that succeeds with the value. */
    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<>();
        task.completeLater(value, null);
        return task;
    }

    /** A task that fails with an Exception whose message is "code: message". */
    public static <T> Task<T> forFailure(int code, String message) {
        Task<T> task = new Task<>();
        task.completeLater(null, new Exception(code + ": " + message));
        return task;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<TResult> addOnSuccessListener(Activity activity,
                                              OnSuccessListener<? super TResult> listener) {
        whenComplete(activity, () -> {
            if (failure == null) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(null, () -> {
            if (failure != null) listener.onFailure(failure);
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity,
                                               OnCompleteListener<TResult> listener) {
        whenComplete(activity, () -> listener.onComplete(this));
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not complete");
        if (failure != null) throw new IllegalStateException(failure.getMessage(), failure);
        return result;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void completeLater(TResult value, Exception e) {
        post(() -> {
            List<Runnable> due;
            synchronized (this) {
                result = value;
                failure = e;
                complete = true;
                due = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : due) r.run();
        });
    }

    private void whenComplete(Activity activity, Runnable call) {
        Runnable r = () -> {
            if (activity == null || !activity.isDestroyed()) call.run();
        };
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        post(r);
    }
}
