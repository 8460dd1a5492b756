/*
 * Runs a subclass's execute on an AsyncTask and reports progress to an optional callback on the UI
 * thread. The status field and the cached response are shared between runs. startAsync refuses to
 * start while a run is in progress and replays the cached response once a run has finished.
 * restartAsync cancels any unfinished run and always calls execute again.
 */
package com.selnenia.tweettweet.threading;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AbstractTask<D> {
    /**
     * The constants are distinct bit values, but status holds only one of them at a time.
     */
    public static final int STATUS_PENDING = 0x000;
    public static final int STATUS_STARTED = 0x001;
    public static final int STATUS_FINISHED = 0x002;
    public static final int STATUS_CANCELED = 0x004;

    private AbstractTaskCallback<D> mCallback;
    private TaskLoader mTask;
    private Context mContext;
    private int status = STATUS_PENDING;

    protected D response;

    public AbstractTask(Context ctx) {
        mContext = ctx;
    }

    public AbstractTask<D> setTaskCallback(AbstractTaskCallback<D> callback) {
        mCallback = callback;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public int getStatus() {
        return status;
    }

    public D getResponse() {
        return response;
    }

    protected abstract D execute(Object... params);

    public boolean startAsync(Object... params) {
        // Only a run already in progress is refused; pending, canceled and finished tasks all go
        // on.
        if (status == STATUS_STARTED) {
            return false;
        } else {
            // Read here, before onPreExecute marks the new run as started.
            final boolean finished = status == STATUS_FINISHED;
            mTask = new TaskLoader() {
                @Override
                protected D doInBackground(Object... params) {
                    // After a finished run, the cached response is returned without calling
                    // execute again, so startAsync never refetches.
                    if (finished) return response;
                    else {
                        response = AbstractTask.this.execute(params);
                        return response;
                    }
                }
            };
            mTask.execute(params);
            return true;
        }
    }

    /**
     * Unlike startAsync, this always calls execute. Status becomes CANCELED if an unfinished run
     * was cut off, then STARTED when the new run's onPreExecute fires.
     */
    public void restartAsync(Object... params) {
        cancelAsync();

        mTask = new TaskLoader() {
            @Override
            protected D doInBackground(Object... params) {
                response = AbstractTask.this.execute(params);
                return response;
            }
        };
        mTask.execute(params);
    }

    /**
     * Cancels asynchronous task.
     * {@link AbstractTaskCallback#onTaskCanceled()} method will be triggered.
     */
    public void cancelAsync() {
        // A task that was never started or has already finished is left alone: status does not
        // change and no cancel callback follows.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
            status = STATUS_CANCELED;
        }
    }

    /**
     * AsyncTask calls these hooks on the UI thread, so status is only changed there. The response
     * field, by contrast, is written from the background thread.
     */
    private abstract class TaskLoader extends AsyncTask<Object, Void, D> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            status = STATUS_STARTED;
            if (mCallback != null) {
                mCallback.onPreExecute();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mCallback != null) {
                mCallback.onTaskCanceled();
            }
        }

        @Override
        protected abstract D doInBackground(Object... params);

        @Override
        protected void onPostExecute(D result) {
            super.onPostExecute(result);
            // Set before the callback runs, so a callback that calls startAsync again gets the
            // cached result and does not fetch anew.
            status = STATUS_FINISHED;

            if (mCallback != null) {
                mCallback.onPostExecute(result);
            }
        }
    }

    /**
     * Only onPostExecute must be implemented; the other two hooks do nothing by default.
     */
    public static abstract class AbstractTaskCallback<T> {
        public void onPreExecute() {}
        public abstract void onPostExecute(T result);
        public void onTaskCanceled() {}
    }
}
