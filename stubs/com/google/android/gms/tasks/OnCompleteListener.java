// Stand-in for the Play services tasks API: called with the task once it has finished either way.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
