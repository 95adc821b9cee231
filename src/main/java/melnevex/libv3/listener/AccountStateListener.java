package melnevex.libv3.listener;

import melnevex.lib.api.model.UserRequest;

/**
 * Told how an account sync ended: authorized with the returned user data, or not run because
 * the device is offline.
 */
public interface AccountStateListener {

    void onAuthorized(UserRequest response);

    void onNetworkUnavailable();
}
