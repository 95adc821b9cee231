/*
 * Fetches buffet-auth data (a MeRequest) for the current account using its author info and that
 * info's access token. It passes each delivered body, cached or final, to the given listener. On
 * failure it notifies the listener and then shows the error message as a toast. Instances come
 * only from create(), and the setters return the instance for chaining.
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
import melnevex.lib.api.model.MeRequest;

public class BuffetAuthRequest {

    private SettingsStore handler;
    private AuthorInfo requestData;
    private String corpKey;
    private LoginResultCallback<MeRequest> responseCallback;

    public interface BuffetAuthListener {
        void onSuccess(MeRequest response);

        void onError(ApiError error);
    }

    private BuffetAuthRequest() {
    }

    public static BuffetAuthRequest create() {
        return new BuffetAuthRequest();
    }

    public BuffetAuthRequest setResponseCallback(LoginResultCallback<MeRequest> callback) {
        this.responseCallback = callback;
        return this;
    }

    public BuffetAuthRequest configure(String data, SettingsStore handler) {
        this.corpKey = data;
        this.handler = handler;
        return this;
    }

    /**
     * Author info is read from user data when this is called, not from configure(). Both a cached
     * and a final body call onSuccess, so the listener may run twice for one call. Returns this.
     */
    public BuffetAuthRequest fetchBuffetAuth(final Context context, final BuffetAuthRequest.BuffetAuthListener listener) {
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getAuthorInfo();
        ApiClient.Companion.getInstance().getAccountService().getBuffetAuth(authorInfo, authorInfo.getAccessToken(), new ApiCallback<MeRequest>() {
            @Override
            public void onTokenExpired(String newAccessToken) {

            }

            @Override
            public void onError(ApiError error) {
                // The listener is told first. The toast is shown afterwards with a fixed prefix.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserBuffetAuthInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCachingBody(MeRequest response) {
                listener.onSuccess(response);
            }

            @Override
            public void onComplete(MeRequest response) {
                listener.onSuccess(response);
            }
        });
        return this;
    }
}
