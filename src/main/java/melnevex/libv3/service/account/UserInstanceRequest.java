/*
 * Requests the user's instance status for the account token of the current ClientMeService session
 * and passes the StatusRequest to a caller-supplied InstanceCallback. Callers chain create(),
 * optionally setCallback and configure, then requestInstance. The result goes only to the callback
 * given in that call, not to the stored fields. Cached and final bodies both reach onSuccess, and
 * errors also show a long toast after the callback runs.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.StatusRequest;

public class UserInstanceRequest  {
    public interface InstanceCallback
    {
        void onSuccess(StatusRequest response);
        void onError(ApiError t);
    }

    private LoginResultCallback<StatusRequest> callback;
    private AuthorInfo options;
    private SettingsStore service;

    private UserInstanceRequest()
    {

    }

    public static UserInstanceRequest create() {
        return new UserInstanceRequest();
    }

    public UserInstanceRequest setCallback(LoginResultCallback<StatusRequest> callback) {
        this.callback = callback;
        return this;
    }

    public UserInstanceRequest configure(AuthorInfo options, SettingsStore service)
    {
        this.options = options;
        this.service = service;
        return this;
    }


    public UserInstanceRequest requestInstance(final Context context, final InstanceCallback callback)
    {
        // Read at call time from the global session, so the request follows the signed-in account
        // rather than the options from configure().
        final AuthorInfo opt = ClientMeService.getInstance().getSession().getAccount().getToken();

        ApiClient.Companion.getInstance().getAccountService().requestUserInstance(opt, new ApiCallback<StatusRequest>() {
            @Override
            public void onCachingBody(StatusRequest response) {
                callback.onSuccess(response);
            }

            @Override
            public void onComplete(StatusRequest t) {
               callback.onSuccess(t);
            }

            @Override
            public void onError(ApiError t) {
                callback.onError(t);
                t.getMessage();
                // The raw error message is shown without a prefix, and showing it requires a
                // UI-capable Context.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String value) {

            }
        });
        return this;

    }

}
