package melnevex.lib.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;

/**
 * Base of the loaders that fetch one piece of content and deliver it to a callback on the main
 * thread. A LatchedResponse is released once the callback has handled it, so a sender waiting on
 * it goes on only then.
 */
public abstract class BaseRequester<T> {
    protected Context context;
    private AuthResponseCallback<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setCallback(AuthResponseCallback<T> callback) {
        this.callback = callback;
    }

    /** Starts loading with the given context. */
    public void execute(Context context) {
        this.context = context;
        if (callback != null) {
            callback.onStart();
        }
        start();
    }

    protected abstract void start();

    protected abstract void cancel();

    protected void deliver(final ApiResponse<T> response) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handle(response);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handle(response);
                }
            });
        }
    }

    private void handle(ApiResponse<T> response) {
        try {
            if (callback != null) {
                callback.onResult(response);
                callback.onFinish();
            }
        } finally {
            if (response instanceof LatchedResponse) {
                ((LatchedResponse<T>) response).release();
            }
        }
    }
}
