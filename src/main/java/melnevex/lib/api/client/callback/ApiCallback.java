package melnevex.lib.api.client.callback;

import melnevex.lib.account.ApiResponse;
import melnevex.lib.d0.model.ApiError;

/**
 * Receives the outcome of one API call: the fresh body (onComplete), a body served from the local
 * cache when the server answers "not modified" (onCachingBody), a failure (onError), or an expired
 * or rejected token (onTokenExpired, HTTP 401).
 */
public interface ApiCallback<T> {

    void onComplete(T result);

    void onCachingBody(T result);

    void onError(ApiError error);

    void onTokenExpired(String message);

    /**
     * Receives a call's outcome as one ApiResponse.
     */
    interface Listener<T> {
        void onResponse(ApiResponse<T> response);
    }
}
