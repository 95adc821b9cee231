/*
 * Runs a Task on a background executor and posts its result to a Callback on the main thread, in
 * the same way as AsyncLoader but with other method names. Builder.task and Builder.callback set
 * the parts and build() creates the runner. setExecutor can replace the shared pool, and every
 * execute() runs the task again.
 */
package util.async.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import common.util.callback.Callbacks;

/**
 * Runs a task on its executor (a background thread) each time it is executed, and hands the
 * task's result to the callback on the main thread.
 */
public class TaskRunner<T> {
    /**
     * Shared cached pool: threads are created on demand and idle ones reused, so runners started
     * together don't wait for one another.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final Task<T> task;
    private final Callback<T> callback;
    private Executor executor = DEFAULT_EXECUTOR;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskRunner(Task<T> task, Callback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without a task, null still goes to the callback.
                final T result = task != null ? task.call() : null;
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, because mainHandler is bound to the main
                            // looper.
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    /** The background work. */
    public interface Task<T> {
        T call();
    }

    public interface Callback<T> extends Callbacks.ResultCallback<T> {
    }

    public static class Builder<T> {
        private Task<T> task;
        private Callback<T> callback;

        public Builder<T> task(Task<T> task) {
            this.task = task;
            return this;
        }

        public Builder<T> callback(Callback<T> callback) {
            this.callback = callback;
            return this;
        }

        public TaskRunner<T> build() {
            return new TaskRunner<>(task, callback);
        }
    }
}
