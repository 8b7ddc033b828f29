// Stand-in for the Play services tasks API: called with a task's exception once it has failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
