// Stand-in for Play services tasks : OnCompleteListener, called with the Task once it completes either way.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
