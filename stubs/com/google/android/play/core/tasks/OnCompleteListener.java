// Stand-in for Play In-App Review (com.google.android.play:core): no store here;
// told when a Task completes.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
