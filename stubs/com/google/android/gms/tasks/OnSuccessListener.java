// Stand-in for the Play services tasks API: called with a task's value once it has succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
