/* Stand-in for Google Play services' task (com.google.android.gms.tasks.Task): one already finished. */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) { this.result = result; }

    public boolean isSuccessful() { return true; }

    public TResult getResult() { return result; }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
