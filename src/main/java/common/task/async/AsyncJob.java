package common.task.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import common.util.callback.Callbacks;

/**
 * Runs its worker on a background thread and hands the worker's result to the result listener on
 * the main thread.
 */
public class AsyncJob<T> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private Worker<T> worker;
    private ResultListener<T> resultListener;

    public void setWorker(Worker<T> worker) {
        this.worker = worker;
    }

    public void setResultListener(ResultListener<T> resultListener) {
        this.resultListener = resultListener;
    }

    public void start() {
        final Worker<T> work = worker;
        final ResultListener<T> listener = resultListener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = work != null ? work.run() : null;
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                }
            }
        });
    }

    /** The background work. */
    public interface Worker<T> {
        T run();
    }

    public interface ResultListener<T> extends Callbacks.ResultCallback<T> {
    }
}
