// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks, served only as an
// AAR): an operation that has already ended, successfully or not. Written for this project from
// its callers; only the members the game calls.
package com.google.android.gms.tasks;

import android.util.Log;

public class Task<TResult> {

    private static final String TAG = "StandInTask";

    private final boolean successful;

    /** The operation this task stands for has already ended with this outcome. */
    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The task has ended, so the listener is told at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        Log.d(TAG, "addOnCompleteListener: complete, successful=" + successful);
        listener.onComplete(this);
        return this;
    }
}
