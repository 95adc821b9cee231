package melnevex.libv3.testing;

import java.util.concurrent.atomic.AtomicReference;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;

/** Keeps what a client call answered: its result or its error. */
public class Answer<T> implements ApiCallback<T> {

    public final AtomicReference<Object> done = new AtomicReference<>();
    public volatile T result;
    public volatile ApiError error;

    @Override
    public void onComplete(T value) {
        result = value;
        done.set(value);
    }

    @Override
    public void onCachingBody(T value) {
        onComplete(value);
    }

    @Override
    public void onError(ApiError apiError) {
        error = apiError;
        done.set(apiError);
    }

    @Override
    public void onTokenExpired(String message) {
        onError(new ApiError(message, 401));
    }

    /** Waits (running the main looper) until the call answered. */
    public Answer<T> await() throws InterruptedException {
        RecordingServer.await(done);
        return this;
    }
}
