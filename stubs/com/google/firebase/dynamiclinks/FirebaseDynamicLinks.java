// Stand-in for Firebase Dynamic Links: the link is the intent's data URI, resolved on the device.
package com.google.firebase.dynamiclinks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** Succeeds with null when the intent carries no link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent != null ? intent.getData() : null;
        return new DoneTask<>(link != null ? new PendingDynamicLinkData(link) : null);
    }

    /**
     * A task that has already succeeded. (The served Tasks.forResult needs a newer Play services
     * basement than the 8.4.0 one the app uses.)
     */
    private static final class DoneTask<T> extends Task<T> {
        private final T result;

        DoneTask(T result) {
            this.result = result;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> type) {
            return result;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            // Calls the listener at once on the calling thread; Play services' tasks instead post
            // it to the main thread, even when the task is already complete.
            listener.onSuccess(result);
            return this;
        }

        @Override
        public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
            // The executor is ignored, so the listener runs on the calling thread rather than on
            // the executor, as it would in Play services.
            return addOnSuccessListener(listener);
        }

        @Override
        public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
            return addOnSuccessListener(listener);
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
            return this;
        }
    }
}
