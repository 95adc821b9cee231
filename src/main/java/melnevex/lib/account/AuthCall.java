package melnevex.lib.account;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.loader.BaseRequester;
import melnevex.lib.network.model.BaseRequest;

/**
 * One call to the account or store API: set a callback, then execute(context) sends the request
 * in the background and the callback gets the answer as an ApiResponse on the main thread. A
 * failed call answers with no data and the error's message. After cancel() no answer is
 * delivered.
 */
public class AuthCall<T> extends BaseRequester<T> {

    private final BaseRequest<T> request;
    private volatile boolean cancelled;

    public AuthCall(BaseRequest<T> request) {
        this.request = request;
    }

    @Override
    protected void start() {
        cancelled = false;
        request.enqueue(new ApiCallback<T>() {
            @Override
            public void onComplete(T result) {
                answer(ApiResponse.success(result, null));
            }

            @Override
            public void onCachingBody(T result) {
                answer(ApiResponse.success(result, null));
            }

            @Override
            public void onError(ApiError error) {
                answer(new ApiResponse<T>(null, error.getMessage(), false));
            }

            @Override
            public void onTokenExpired(String message) {
                answer(new ApiResponse<T>(null, message, false));
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void answer(ApiResponse<T> response) {
        if (!cancelled) {
            deliver(response);
        }
    }
}
