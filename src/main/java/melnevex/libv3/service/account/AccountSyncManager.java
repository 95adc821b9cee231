/*
 * Brings the signed-in account up to date. It checks for a network connection, authorizes with the
 * stored refresh token, and stores and persists the token that comes back. It then starts a set of
 * follow-up requests for corporate data, plans, customer analytics, badges, permissions and
 * magazine subscriptions. All of these read and write the shared user data held by the
 * ClientMeService singleton. The static state field decides whether syncAccount may start a new
 * authorize: handleAccountResponse moves it away from Idle, and the error paths move it back. The
 * follow-up requests finish on their own and in any order, so the caller's onSuccess runs before
 * their results are stored.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

import logging.LogUtil;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.ItemRequest;
import melnevex.lib.api.model.MeRequest;
import melnevex.lib.api.model.PermissionRequest;
import melnevex.lib.api.model.StatusRequest;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import melnevex.lib.api.permission.PermissionResultResponse;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResult;
import melnevex.lib.d0.c.o0.plan.SubscriptionPlansResponse;
import melnevex.lib.data.model.badge.BadgeList;
import melnevex.lib.data.model.customer.CustomerPermission;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.preferences.PathUtils;
import melnevex.libv3.listener.AccountStateListener;
import melnevex.libv3.ui.base.setting.SettingManager;
import androidx.annotation.NonNull;

public class AccountSyncManager  {

    /**
     * Optional observer that is told about a missing network and about each stored authorization.
     * It is null-checked before every use.
     */
    private AccountStateListener listener;

    /**
     * Idle lets syncAccount start an authorize. Authorize is set once a token response has been
     * stored.
     */
    public enum SyncState{
        Authorize,
        Refresh,
        Idle
    }

    /**
     * Static, so every instance made by create() shares one gate, and a fresh instance does not
     * reopen it.
     */
    public static SyncState state = SyncState.Idle;

    /**
     * Each call returns a new instance with no listener.
     */
    public static AccountSyncManager create(){
        return new AccountSyncManager();
    }

    /**
     * When offline, the listener, if one is set, is told, and callback gets a connection error.
     * Unless isForceRefresh is true, a call made while state is not Idle is dropped and callback
     * is never invoked.
     */
    public void syncAccount(final Context context, boolean isForceRefresh, final AccountSyncListener callback){
        // Checked before the gate so that an offline call leaves state untouched and reports at
        // once.
        if(!NetworkChecker.isNetworkAvailable(context)) {
            if(listener !=null) listener.onNetworkUnavailable();
            callback.onError(ApiError.getConnectionError());
            return;
        }
        // A forced call reopens the gate, so a sync runs even when an earlier success left state
        // at Authorize.
        if(isForceRefresh) state = SyncState.Idle;
        // Example: an earlier sync succeeded, so state is Authorize. A call with isForceRefresh
        // false skips this block and nothing else happens.
        if(state==SyncState.Idle){
            // Authorizes with the refresh token of the token currently held in user data. The
            // response's data then replaces that token in handleAccountResponse.
            ApiClient.Companion.getInstance().getUserService().authorize(ClientMeService.getInstance().getAccount().getUserData().getToken().getRefreshToken(), new ApiCallback<UserRequest>() {
                @Override
                public void onCachingBody(UserRequest response) {
                    // The new token must be stored first, because the permission, analytic and
                    // magazine requests read the token from user data when they start.
                    handleAccountResponse(context, response);
                    fetchCorpData(context);
                    fetchUserSettings(context);
                    cacheUserAnalytic(context);
                    fetchDateRemaining(context);
                    fetchUserPermissions(context);
                    refreshToken(context);
                    // Success is reported as soon as the follow-up requests are started, not when
                    // they finish.
                    callback.onSuccess(response);
                }

                @Override
                public void onError(ApiError error) {
                    // Reopening the gate lets the next syncAccount call retry without forcing.
                    state=SyncState.Idle;
                    callback.onError(error);
                }

                @Override
                public void onComplete(UserRequest response) {
                    // Runs the same chain as onCachingBody. If a cached body and a final body are
                    // both delivered, every follow-up request is started twice.
                    handleAccountResponse(context, response);
                    fetchCorpData(context);
                    fetchUserSettings(context);
                    cacheUserAnalytic(context);
                    fetchDateRemaining(context);
                    fetchUserPermissions(context);
                    refreshToken(context);
                    callback.onSuccess(response);
                }

                @Override
                public void onTokenExpired(String newAccessToken) {
                    // Only forwarded to the caller. The gate is left as it is.
                    callback.onTokenExpired(newAccessToken);
                }
            });
        }
    }

    /**
     * Caller's view of one sync. onSuccess can arrive once per delivered body.
     */
    public interface AccountSyncListener{
        void onTokenExpired(String newAccessToken);
        void onError(ApiError error);
        void onSuccess(UserRequest response);
    }

    /**
     * Fetches customer data with the current token. It stores the data as the device info in user
     * data and writes its JSON to userAnalytic.ob in the app's files directory, replacing any
     * earlier copy. It does nothing when logged out.
     */
    public void cacheUserAnalytic(final Context context) {
        if (!ClientMeService.getInstance().getAccount().isLoggedIn())
            return;
        AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getToken();
        ApiClient.Companion.getInstance().getCustomerService().getUserAnalytic(authorInfo, new ApiCallback<CustomerPermission>() {
            @Override
            public void onCachingBody(final CustomerPermission response) {
                if (response == null) {
                    return;
                }
                ClientMeService.getInstance().getAccount().getUserData().setDeviceInfo(response);
                // A fixed file name, so each response overwrites the last one.
                File file = new File(context.getFilesDir(), "userAnalytic.ob");
                PathUtils.writeFile(file, response.toJson().toString().getBytes());
                String planName = getPlanName(ClientMeService.getInstance().getAccount().getUserData().getUserPermission().getPlanCode());
                if (response.hasActiveDisneySubscription()) {
                    planName += " +disney";
                }
            }

            @Override
            public void onTokenExpired(@NonNull String newAccessToken) {

            }

            @Override
            public void onError(@NonNull ApiError error) {
                // This resets the shared sync gate to Idle, so a later syncAccount can authorize
                // again even though the authorize itself succeeded.
                state = SyncState.Idle;
            }

            @Override
            public void onComplete(final CustomerPermission response) {
                if (response == null) {
                    return;
                }
                ClientMeService.getInstance().getAccount().getUserData().setDeviceInfo(response);
                File file = new File(context.getFilesDir(), "userAnalytic.ob");
                PathUtils.writeFile(file, response.toJson().toString().getBytes());

                String planName = getPlanName(ClientMeService.getInstance().getAccount().getUserData().getUserPermission().getPlanCode());
                if (response.hasActiveDisneySubscription()) {
                    planName += " +disney";
                }
            }

            // Maps plan codes 0 to 3 to names. Any other code keeps the default, for example 7
            // gives "Free".
            private String getPlanName(int planCode) {
                String planName = "Free";

                switch (planCode) {
                    case 0:
                        planName = "Free";
                        break;
                    case 1:
                        planName = "Value";
                        break;
                    case 2:
                        planName = "Basic";
                        break;
                    case 3:
                        planName = "Premium";
                        break;
                }

                return planName;
            }
        });
    }

    /**
     * A response with data is stored as the new token and persisted. A response with only an error
     * is shown as a toast. A null response, or one with neither data nor error, changes nothing,
     * and state stays as it was.
     */
    public void handleAccountResponse(Context context, UserRequest response) {
        if(response!=null && response.getData()!=null) {
            state=SyncState.Authorize;
            final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getToken();
            // The user id, the extra flag and the global-test setting are copied from the current
            // token onto the new data before it replaces that token.
            response.getData().setUserId(authorInfo.getUserId());
            if (authorInfo.hasExtraFlag())
                response.getData().markFlagged();
            response.getData().setGlobalTest(authorInfo.isGlobalTest());
            ClientMeService.getInstance().getAccount().getUserData().setToken(response.getData());
            // Runs after setToken, so the expiry refresh applies to the new token.
            ClientMeService.getInstance().getAccount().getUserData().getToken().refreshExpireTime();
            final String encoded = ClientMeService.getInstance().getAccount().getUserData().toJson().toString();
            // Persists the whole user data, not only the token, using the context held by the
            // config rather than the context passed in.
            AppPreferences.saveObToken(MelnevexConfig.getInstance().getContext(), encoded);
            if (listener != null) listener.onAuthorized(response);
        }
        else if(response!=null && response.getError()!=null) {
            if (response.getError().getMessage() != null)
                Toast.makeText(context, response.getError().getMessage(), Toast.LENGTH_LONG).show();
            else Toast.makeText(context, response.getError().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The listener here does nothing. UserSettingsRequest itself stores the plans and updates the
     * navigation tabs.
     */
    public void fetchUserSettings(final Context context) {
        if (!ClientMeService.getInstance().getAccount().isLoggedIn())
            return;
        UserSettingsRequest.create().fetchUserSettings(context, new UserSettingsRequest.UserSettingsListener() {
            @Override
            public void onSuccess(SubscriptionPlansResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * Posts PERMISSION_LOADED with true on success and false on failure. The stored permission
     * data is written inside UserPermissionsRequest.
     */
    public void fetchUserPermissions(final Context context) {
        if (!ClientMeService.getInstance().getAccount().isLoggedIn())
            return;
        UserPermissionsRequest.create().fetchUserPermissions(context, new UserPermissionsRequest.UserPermissionsListener() {
            @Override
            public void onSuccess(PermissionRequest response) {
                AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.PERMISSION_LOADED, true));
            }

            @Override
            public void onError(ApiError error) {
                AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.PERMISSION_LOADED, false));
            }
        });
    }

    /**
     * Fetches the magazine subscriptions with the current token and stores their list in user
     * data. The token itself is not changed here.
     */
    public void refreshToken(final Context context) {
        if (!ClientMeService.getInstance().getAccount().isLoggedIn())
            return;
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getToken();
        ApiClient.Companion.getInstance().getAccountService().getMagazineSubscriptions(authorInfo, new ApiCallback<ItemRequest>() {
            @Override
            public void onCachingBody(ItemRequest response) {
                // The cast requires the response data to be a MagazineSubscriptionResult,
                // otherwise a ClassCastException is thrown.
                ClientMeService.getInstance().getAccount().getUserData().setMagazineSubscriptions(((MagazineSubscriptionResult) response.getData()).getList());
            }

            @Override
            public void onTokenExpired(String newAccessToken) {
            }

            @Override
            public void onError(ApiError error) {
                error.getMessage();
                // The error message is shown with a fixed prefix. No state is reset on this path.
                Toast.makeText(context, "ObRefreshToken: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(ItemRequest response) {
                ClientMeService.getInstance().getAccount().getUserData().setMagazineSubscriptions(((MagazineSubscriptionResult) response.getData()).getList());
            }
        });
    }

    /**
     * The empty listener relies on DateRemainingRequest, which stores the badges in user data.
     */
    public void fetchDateRemaining(final Context context) {
        if (!ClientMeService.getInstance().getAccount().isLoggedIn())
            return;
        DateRemainingRequest.create().fetchDateRemaining(context, new DateRemainingRequest.DateRemainingListener() {
            @Override
            public void onSuccess(BadgeList response) {
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * Starts three independent requests whose results can arrive in any order. Buffet auth stores
     * corp data in the config, the corporate request corporate data and the instance request the
     * user info (the profile) in user data.
     */
    public void fetchCorpData(final Context context) {
        if (!ClientMeService.getInstance().getAccount().isLoggedIn())
            return;
        UserInstanceRequest.create().requestInstance(context, new UserInstanceRequest.InstanceCallback() {
            @Override
            public void onSuccess(StatusRequest response) {
                // The user info is the session's profile (the drawer shows its name and e-mail). It
                // arrives after callback.onSuccess, so the drawer is redrawn here.
                ClientMeService.getInstance().getAccount().getUserData().setProfile(response.getData());
                // Persists the user data again so that the newly set profile is kept across
                // restarts.
                AppPreferences.saveObToken(MelnevexConfig.getInstance().getContext(), ClientMeService.getInstance().getAccount().getUserData().toJson().toString());
                // Fragment args may not be registered, for example before the settings screen
                // exists, so the redraw is skipped when they are null.
                if (SettingManager.getInstance().getFragmentArgs() != null) {
                    SettingManager.getInstance().getFragmentArgs().onMenuRefresh();
                }
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        BuffetAuthRequest.create().fetchBuffetAuth(context, new BuffetAuthRequest.BuffetAuthListener() {
            @Override
            public void onSuccess(MeRequest response) {
                LogUtil.e("jdoe", "set corp data");
                // Corporate data from this call goes to the global config, not to user data.
                MelnevexConfig.getInstance().setCorpData(response.getData().getCorpData());
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        UserCorporateRequest.create().requestCorporateInstance(context, new UserCorporateRequest.CorporateCallback() {
            @Override
            public void onSuccess(PermissionDetailsResponse response) {
                LogUtil.e("jdoe", "set corp data");
                // Stored even when null, which clears any earlier corporate info.
                ClientMeService.getInstance().getAccount().getUserData().setCorporateInfo(response.getData());
                // The corporate update is sent only when corporate info is present. Its result is
                // only logged.
                if (response.getData() != null) {
                    AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getToken();
                    ApiClient.Companion.getInstance().getCorporateService().updateCorporateData(authorInfo, new ApiCallback<PermissionResultResponse>() {
                        @Override
                        public void onCachingBody(PermissionResultResponse response) {
                            LogUtil.e("jdoe", "set corp data update success");
                        }

                        @Override
                        public void onTokenExpired(String newAccessToken) {
                        }

                        @Override
                        public void onError(ApiError error) {
                            LogUtil.e("jdoe", "set corp data update failed");
                        }

                        @Override
                        public void onComplete(PermissionResultResponse response) {
                            LogUtil.e("jdoe", "set corp data update success");
                        }
                    });
                }
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

}
