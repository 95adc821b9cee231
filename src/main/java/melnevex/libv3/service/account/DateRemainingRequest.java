/*
 * Fetches the badge list for the current account and stores its data as the badges in user data.
 * Each delivered body, cached or final, is passed to the listener and then stored. On failure the
 * listener is told and the error message is shown as a toast. Instances come only from create().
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
import melnevex.lib.data.model.badge.BadgeList;

public class DateRemainingRequest {

    private AuthorInfo requestData;
    private LoginResultCallback<BadgeList> responseCallback;
    private SettingsStore handler;

    public interface DateRemainingListener{
        void onSuccess(BadgeList response);
        void onError(ApiError error);
    }

    private DateRemainingRequest() { }

    public static DateRemainingRequest create(){
        return new DateRemainingRequest();
    }

    public DateRemainingRequest setResponseCallback(LoginResultCallback<BadgeList> callback) {
        this.responseCallback = callback;
        return this;
    }

    public DateRemainingRequest configure(AuthorInfo data, SettingsStore handler) {
        this.requestData = data;
        this.handler = handler;
        return this;
    }

    /**
     * Uses the author info held in user data at call time. Returns this so the call can be
     * chained.
     */
    public DateRemainingRequest fetchDateRemaining(final Context context, final DateRemainingRequest.DateRemainingListener listener) {
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getAuthorInfo();
        ApiClient.Companion.getInstance().getAccountService().getDateRemaining(authorInfo, new ApiCallback<BadgeList>() {
            @Override
            public void onTokenExpired(String newAccessToken) {

            }

            @Override
            public void onError(ApiError error) {
                // The listener is notified before the toast. No badge data is changed on failure.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserDateRemainingInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCachingBody(BadgeList response) {
                // The listener runs before the badges are stored, so a listener that reads badges
                // from user data still sees the previous value.
                listener.onSuccess(response);
                ClientMeService.getInstance().getAccount().getUserData().setBadge(response.getData());
            }

            @Override
            public void onComplete(BadgeList response) {
                listener.onSuccess(response);
                ClientMeService.getInstance().getAccount().getUserData().setBadge(response.getData());
            }
        });
        return this;
    }
}
