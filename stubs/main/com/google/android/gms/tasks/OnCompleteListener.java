// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services tasks,
// served only as an AAR). Written for this project from its callers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
