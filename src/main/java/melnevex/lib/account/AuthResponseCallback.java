package melnevex.lib.account;

/**
 * Follows one call or download: onStart before it runs, onResult with its outcome, onFinish when
 * it is over. Only onResult must be implemented.
 */
public abstract class AuthResponseCallback<T> {

    public void onStart() {
    }

    public abstract void onResult(ApiResponse<T> response);

    public void onFinish() {
    }
}
