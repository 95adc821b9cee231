/*
 * Runs a Task off the main thread and delivers its result to a callback on the main thread. The
 * Builder collects the task and callback and build() makes the loader. withExecutor can swap the
 * executor before run(). Each run() starts a new execution, so one loader can be run more than
 * once.
 */
package util.async.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import common.util.callback.Callbacks;

/**
 * A reusable load: each run executes the task on the loader's executor (a background thread) and
 * hands its result to the callback on the main thread.
 */
public class AsyncLoader<T> {
    /**
     * One cached thread pool shared by every loader not given its own executor; it creates threads
     * as needed and reuses idle ones.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final Task<T> task;
    private final ResultCallback<T> callback;
    private Executor executor = DEFAULT_EXECUTOR;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncLoader(Task<T> task, ResultCallback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public AsyncLoader<T> withExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void run() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // With no task the result is null, and that null is still handed to the callback.
                final T result = task != null ? task.run() : null;
                if (callback != null) {
                    // The main-looper handler moves onResult onto the main thread; the result is
                    // final so the inner Runnable can capture it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    /** The background work of one load. */
    public interface Task<T> {
        T run();
    }

    public interface ResultCallback<T> extends Callbacks.ResultCallback<T> {
    }

    public static class Builder<T> {
        private Task<T> task;
        private ResultCallback<T> callback;

        public Builder<T> setTask(Task<T> task) {
            this.task = task;
            return this;
        }

        public Builder<T> setCallback(ResultCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public AsyncLoader<T> build() {
            return new AsyncLoader<>(task, callback);
        }
    }
}
