/*
 * Fetches corporate permission details for the account token of the current ClientMeService
 * session and hands the outcome to a caller-supplied CorporateCallback. Callers build it with
 * create(), may chain setCallback and configure, then call requestCorporateInstance. The result
 * goes only to the callback given in that call, not to the stored fields. A cached body and the
 * final body both go to onSuccess, so one request can report success twice. On error the callback
 * runs first and then a long toast shows the message.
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
import melnevex.lib.api.permission.PermissionDetailsResponse;
import logging.LogUtil;

public class UserCorporateRequest {

    public interface CorporateCallback
    {
        void onSuccess(PermissionDetailsResponse response);
        void onError(ApiError t);
    }

    private LoginResultCallback<PermissionDetailsResponse> callback;
    private AuthorInfo options;
    private SettingsStore service;

    /**
     * Private so that instances come only from create().
     */
    private UserCorporateRequest()
    {

    }

    public static UserCorporateRequest create() {
        return new UserCorporateRequest();
    }

    public UserCorporateRequest setCallback(LoginResultCallback<PermissionDetailsResponse> callback) {
        this.callback = callback;
        return this;
    }

    public UserCorporateRequest configure(AuthorInfo options, SettingsStore service)
    {
        this.options = options;
        this.service = service;
        return this;
    }


    public UserCorporateRequest requestCorporateInstance(final Context context, final CorporateCallback callback)
    {
        LogUtil.e("pzd40", "req user corp instance");
        // The token is read from the global session at call time, so the request uses whichever
        // account is signed in then, whatever configure() stored.
        final AuthorInfo opt = ClientMeService.getInstance().getSession().getAccount().getToken();

        // Returns at once; the outcome arrives later through the anonymous ApiCallback.
        ApiClient.Companion.getInstance().getAccountService().requestUserCorporateInstance(opt, new ApiCallback<PermissionDetailsResponse>() {
            @Override
            public void onCachingBody(PermissionDetailsResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onComplete(PermissionDetailsResponse t) {
                callback.onSuccess(t);
            }

            @Override
            public void onError(ApiError t) {
                callback.onError(t);
                t.getMessage();
                // Needs a Context that can show UI; the message is prefixed with the request name
                // so the toast says which call failed.
                Toast.makeText(context, "requestUserCorporateInstance: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String value) {

            }
        });
        return this;

    }

}
