package melnevex.lib.d0.model;

/**
 * Receives the result of a sign-in step: its result, or the error that stopped it.
 */
public interface LoginResultCallback<T> {

    void onSuccess(T result);

    void onFailure(ApiError error);
}
