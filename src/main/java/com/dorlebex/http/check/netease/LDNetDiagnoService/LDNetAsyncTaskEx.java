package com.dorlebex.http.check.netease.LDNetDiagnoService;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One-shot task. doInBackground2 runs on the executor from getExecutor, and results, progress and
 * cancellation are delivered on the main looper through one shared static handler.
 */
public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {
    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public static enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link LDNetAsyncTaskEx#onPostExecute} has finished.
         */
        FINISHED,
    }

    public final static InternalHandler mainHandler = new InternalHandler(Looper.getMainLooper());
    public final WorkerTask<Params, Result> worker;
    public final FutureTask<Result> future;
    public volatile Status status = Status.PENDING;

    public LDNetAsyncTaskEx() {
        // Reads params from the worker field, which execute assigns before the task is submitted.
        worker = new WorkerTask<Params, Result>() {
            public Result call() throws Exception {
                return doInBackground2(params);
            }
        };
        future = new FutureTask<Result>(worker) {
            @Override
            @SuppressWarnings("unchecked")
            public void done() {
                Result result = null;
                try {
                    result = get();
                } catch (InterruptedException e) {
                    Log.w(this.getClass().getSimpleName(), e);
                } catch (ExecutionException e) {
                    // A failure inside doInBackground2 is rethrown on the worker thread. No result
                    // is posted, so finish never runs and status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    getMainHandler().obtainMessage(InternalHandler.MESSAGE_CANCEL,
                            new AsyncTaskResult<Result>(LDNetAsyncTaskEx.this, (Result[]) null)).sendToTarget();
                    return;
                } catch (Throwable t) {
                    // Any other throwable is reported as a null result.
                    result = null;
                }
                getMainHandler().obtainMessage(InternalHandler.MESSAGE_POST_RESULT,
                        new AsyncTaskResult<Result>(LDNetAsyncTaskEx.this, result)).sendToTarget();
            }
        };
    }


    /**
     * Progress type
     *
     * @param values
     */

    public void onProgressUpdate(Progress... values) {

    }

    public void onPrepare() {
    }

    /**
     * Called on the main thread when the task was cancelled.
     */
    public abstract void onPreExecute();

    /**
     * Override this method to perform a computation on a background thread. This method can call
     * #publishProgress to publish updates on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     */
    public abstract Result doInBackground2(Params... params);

    /**
     * To start a task
     *
     * @param params task params
     * @return
     */
    public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {

        // Only a PENDING task may start, so each instance can run once.
        switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
            default:
                break;
        }
        // Set before the executor check. If getExecutor returns null, execute returns null and the
        // task stays RUNNING, so any later execute throws.
        status = Status.RUNNING;
        onPrepare();
        worker.params = params;
        ThreadPoolExecutor exec = getExecutor();
        if (exec != null) {
            exec.execute(future);
            return this;
        } else {
            return null;
        }
    }

    /**
     * You can cancel the task by setting the mayInterruptIfRunning to true.
     *
     * @param mayInterruptIfRunning true if the thread executing this task should be interrupted; otherwise, in-progress tasks are allowed to complete.
     * @return
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Returns true if this task was cancelled before it completed normally.
     *
     * @return
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Called on the main thread. status becomes FINISHED only after onPostExecute returns, and
     * cancelled tasks never reach this method.
     */
    public void finish(Result result) {
        onPostExecute(isCancelled() ? null : result);
        status = Status.FINISHED;
    }

    /**
     * Called on the main thread with the result, or null if the task was cancelled.
     */
    public void onPostExecute(Result result) {
    }

    /**
     * Posts progress values to the main thread.
     */
    public final void publishProgress(Progress... values) {
        getMainHandler().obtainMessage(InternalHandler.MESSAGE_POST_PROGRESS,
                new AsyncTaskResult<Progress>(this, values)).sendToTarget();
    }


    public static InternalHandler getMainHandler() {
        return mainHandler;
    }

    @SuppressWarnings({"unchecked"})
    public static class InternalHandler extends Handler {
        private static final int MESSAGE_POST_RESULT = 0x1;
        private static final int MESSAGE_POST_PROGRESS = 0x2;
        private static final int MESSAGE_CANCEL = 0x3;

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_CANCEL:

                    result.task.onPreExecute();
                    break;
                default:
                    break;
            }
        }


    }

    public static class AsyncTaskResult<Data> {
        public final LDNetAsyncTaskEx task;
        public final Data[] data;

        public AsyncTaskResult(LDNetAsyncTaskEx task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * params is written by execute and read by call on the executor thread.
     */
    public static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

    public abstract ThreadPoolExecutor getExecutor();
}
