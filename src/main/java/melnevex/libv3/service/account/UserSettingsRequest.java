/*
 * Fetches the subscription plans of the current account. On the final body it passes the response
 * to the listener, stores the plans in user data and asks the registered fragment args to rebuild
 * the navigation tabs. Cached bodies are ignored, so nothing happens until the final body arrives.
 * On failure the listener is told and the bare error message is shown as a toast. Instances come
 * only from create().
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
import melnevex.lib.d0.c.o0.plan.SubscriptionPlans;
import melnevex.lib.d0.c.o0.plan.SubscriptionPlansResponse;
import melnevex.lib.UserPreferences;
import melnevex.libv3.ui.base.setting.SettingManager;

public class UserSettingsRequest {

    private AuthorInfo requestData;
    private LoginResultCallback<SubscriptionPlansResponse> responseCallback;
    private SettingsStore handler;

    public interface UserSettingsListener{
        void onSuccess(SubscriptionPlansResponse response);
        void onError(ApiError error);
    }

    private UserSettingsRequest() { }

    public static UserSettingsRequest create(){
        return new UserSettingsRequest();
    }
    public UserSettingsRequest setResponseCallback(LoginResultCallback<SubscriptionPlansResponse> callback) {
        this.responseCallback = callback;
        return this;
    }

    public UserSettingsRequest configure(AuthorInfo data, SettingsStore handler) {
        this.requestData = data;
        this.handler = handler;
        return this;
    }

    /**
     * Uses the author info held in user data at call time. Returns this for chaining.
     */
    public UserSettingsRequest fetchUserSettings(final Context context, final UserSettingsRequest.UserSettingsListener listener) {
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getAuthorInfo();
        ApiClient.Companion.getInstance().getAccountService().getSubscriptionPlans(authorInfo, new ApiCallback<SubscriptionPlansResponse>() {
            @Override
            public void onComplete(SubscriptionPlansResponse response) {
                // The listener runs before the plans are stored, so a listener that reads plans
                // from user data still sees the old list.
                listener.onSuccess(response);
                // The cast requires the data to be a SubscriptionPlans, otherwise a
                // ClassCastException is thrown.
                ClientMeService.getInstance().getAccount().getUserData().setSubscriptionPlans(((SubscriptionPlans) response.getData()).getPlans());
                // The bottom bar's tabs follow the plans (buffet or a-la-carte): the main screen rebuilds it.
                if (SettingManager.getInstance().getFragmentArgs() != null) {
                    // Skipped when no fragment args are registered.
                    SettingManager.getInstance().getFragmentArgs().onUpdateNavigationTab(true);
                }
                boolean hideMenuTrial = UserPreferences.getDefault(context).getBoolean("key_hide_menu_trial", true);
            }

            @Override
            public void onTokenExpired(String newAccessToken) {

            }

            // Left empty so that the plans are stored and the tabs rebuilt only once, from the
            // final body.
            @Override
            public void onCachingBody(SubscriptionPlansResponse response) {

            }

            @Override
            public void onError(ApiError error) {
                listener.onError(error);
                error.getMessage();
                // Unlike the other request classes, the toast shows the message with no prefix.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return this;
    }
}
