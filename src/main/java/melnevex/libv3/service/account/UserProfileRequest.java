/*
 * Fetches the current account's profile details and, when the response carries data, stores them
 * in user data and persists the whole user data. Each delivered body, cached or final, is passed
 * to the listener first. On failure the listener is told and the message is shown as a prefixed
 * toast. Instances come only from create(), and every setter returns the instance.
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
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;

public class UserProfileRequest {

    private AuthorInfo requestData;
    private LoginResultCallback<SettingsRequest> responseCallback;
    private SettingsStore handler;

    public interface UserProfileListener {
        void onSuccess(SettingsRequest response);

        void onError(ApiError error);
    }

    private UserProfileRequest() {
    }

    public static UserProfileRequest create() {
        return new UserProfileRequest();
    }

    public UserProfileRequest setResponseCallback(LoginResultCallback<SettingsRequest> callback) {
        this.responseCallback = callback;
        return this;
    }

    public UserProfileRequest configure(AuthorInfo data, SettingsStore handler) {
        this.requestData = data;
        this.handler = handler;
        return this;
    }

    /**
     * Author info is read from user data at call time. Returns this for chaining.
     */
    public UserProfileRequest fetchUserProfile(final Context context, final UserProfileRequest.UserProfileListener listener) {
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getAuthorInfo();
        ApiClient.Companion.getInstance().getUserService().getUserProfile(authorInfo, new ApiCallback<SettingsRequest>() {
            @Override
            public void onTokenExpired(String newAccessToken) {

            }

            @Override
            public void onError(ApiError error) {
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserProfileInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCachingBody(SettingsRequest response) {
                // The listener gets the response even when it is null or has no data. Only the
                // storing step is guarded.
                listener.onSuccess(response);
                if (response != null && response.getData() != null) {
                    ClientMeService.getInstance().getAccount().getUserData().setProfileDetail(response.getData());
                    // Serialized after setProfileDetail, so the saved JSON includes the new
                    // details. It is saved with the config's context, not the one passed in.
                    final String encoded = ClientMeService.getInstance().getAccount().getUserData().toJson().toString();
                    AppPreferences.saveObToken(MelnevexConfig.getInstance().getContext(), encoded);
                }
            }

            @Override
            public void onComplete(SettingsRequest response) {
                // Runs the same steps for the final body, so both deliveries may store and
                // persist.
                listener.onSuccess(response);
                if (response != null && response.getData() != null) {
                    ClientMeService.getInstance().getAccount().getUserData().setProfileDetail(response.getData());
                    final String encoded = ClientMeService.getInstance().getAccount().getUserData().toJson().toString();
                    AppPreferences.saveObToken(MelnevexConfig.getInstance().getContext(), encoded);
                }
            }
        });
        return this;
    }
}
