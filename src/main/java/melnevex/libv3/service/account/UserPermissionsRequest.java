/*
 * Fetches the current account's permissions using the stored token and spreads the result across
 * shared state. It updates the config's user type and posts USER_TYPE_CHANGED when the type
 * differs. It also sets the permission level on the token, replaces packages, features and the
 * permission object in user data, and then persists the user data. Cached and final bodies go
 * through the same steps. A failure notifies the listener, shows a toast and opens an error
 * dialog. Instances come only from create().
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.PermissionRequest;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.libv3.R;

public class UserPermissionsRequest {

    private AuthorInfo requestData;
    private LoginResultCallback<PermissionRequest> responseCallback;
    private SettingsStore handler;

    public interface UserPermissionsListener {
        void onSuccess(PermissionRequest response);

        void onError(ApiError error);
    }

    private UserPermissionsRequest() {
    }

    public static UserPermissionsRequest create() {
        return new UserPermissionsRequest();
    }

    public UserPermissionsRequest setResponseCallback(LoginResultCallback<PermissionRequest> callback) {
        this.responseCallback = callback;
        return this;
    }

    public UserPermissionsRequest configure(AuthorInfo data, SettingsStore handler) {
        this.requestData = data;
        this.handler = handler;
        return this;
    }

    public UserPermissionsRequest fetchUserPermissions(final Context context, final UserPermissionsRequest.UserPermissionsListener listener) {
        // Uses getToken() rather than getAuthorInfo(). The object captured here is the one whose
        // permission level is set when the response arrives.
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getToken();
        ApiClient.Companion.getInstance().getAccountService().getUserPermission(authorInfo, new ApiCallback<PermissionRequest>() {
            @Override
            public void onCachingBody(final PermissionRequest response) {
                // The listener runs before any user data or config is updated.
                listener.onSuccess(response);
                MelnevexConfig.getInstance().setUserType(ClientMeService.getInstance().getAccount().getUserData().getUserPermission().getUserType());
                int userType = response.getData().getUserType();
                if (userType != MelnevexConfig.getInstance().getUserType())
                    AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.USER_TYPE_CHANGED, null));
                authorInfo.setPermissionLevel(response.getData().getPermissionLevel());
                // Packages, features and the permission object are replaced as a whole, not merged
                // with earlier values.
                ClientMeService.getInstance().getAccount().getUserData().setPackages(response.getData().getPackages());
                ClientMeService.getInstance().getAccount().getUserData().setFeatures(response.getData().getFeatures());
                ClientMeService.getInstance().getAccount().getUserData().setUserPermission(response.getData());
                // Serialized after all the setters, so the persisted JSON includes this response's
                // permission data.
                final String encoded = ClientMeService.getInstance().getAccount().getUserData().toJson().toString();
                AppPreferences.saveObToken(context, encoded);
            }

            @Override
            public void onTokenExpired(String newAccessToken) {

            }

            @Override
            public void onError(ApiError error) {
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserPermissionInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
                // Showing a dialog needs a Context that can host a window, such as an Activity.
                AlertDialog alert = new AlertDialog.Builder(context).create();
                alert.setTitle(R.string.errorDialogTitle);
                alert.setMessage(error.getMessage());
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }

            @Override
            public void onComplete(PermissionRequest response) {
                // Repeats the cached-body steps in the same order for the final body.
                listener.onSuccess(response);
                MelnevexConfig.getInstance().setUserType(ClientMeService.getInstance().getAccount().getUserData().getUserPermission().getUserType());
                int userType = response.getData().getUserType();
                if (userType != MelnevexConfig.getInstance().getUserType())
                    AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.USER_TYPE_CHANGED, null));
                authorInfo.setPermissionLevel(response.getData().getPermissionLevel());
                ClientMeService.getInstance().getAccount().getUserData().setPackages(response.getData().getPackages());
                ClientMeService.getInstance().getAccount().getUserData().setFeatures(response.getData().getFeatures());
                ClientMeService.getInstance().getAccount().getUserData().setUserPermission(response.getData());
                final String encoded = ClientMeService.getInstance().getAccount().getUserData().toJson().toString();
                AppPreferences.saveObToken(context, encoded);
            }
        });
        return this;
    }
}
