/*
 * Wraps a new platform AsyncTask around the four abstract callbacks on each execute, forwarding
 * each framework callback to the matching one here and keeping status in step, so subclasses
 * implement only the callbacks.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A task whose doInBackground runs off the main thread and whose other callbacks run on it.
 * status tells whether it is pending, running or finished.
 */
public abstract class BaseAsyncTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    /**
     * volatile, so a read on another thread sees the latest value.
     */
    public volatile Status status = Status.PENDING;

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract void onCancelled();

    /**
     * Like AsyncTask.execute, this must be called on the main thread; status turns RUNNING before
     * onPreExecute runs.
     */
    public final void execute(Void... params) {
        status = Status.RUNNING;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                BaseAsyncTask.this.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... voids) {
                return BaseAsyncTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                // FINISHED is set before the subclass callback, so the callback already sees it.
                status = BaseAsyncTask.Status.FINISHED;
                BaseAsyncTask.this.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                status = BaseAsyncTask.Status.FINISHED;
                BaseAsyncTask.this.onCancelled();
            }
        }.execute(params);
    }
}
