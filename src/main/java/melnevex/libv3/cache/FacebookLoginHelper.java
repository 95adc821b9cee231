/*
 * Turns a Facebook SDK login into a free-trial redemption. A successful SDK result triggers a
 * Graph "me" request that must return an e-mail, and then handleLoginResult picks one of three
 * routes from the ClientMeService session state: register a new account, connect an existing
 * Melnevex account, or redeem directly. Registration chains login, settings, combined result,
 * status, user check and profile fetch before the session is saved, written to a token file and
 * passed to startFreeTrial. At each asynchronous step a cached body is handled the same way as a
 * completed one. The class never starts the SDK login itself; it only reacts to results that reach
 * the CallbackManager it creates and exposes through getCallbackManager.
 */
package melnevex.libv3.cache;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import logging.LogUtil;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsManager;
import melnevex.lib.analytic.ScreenAnalytics;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.SpecialCodeDialog;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.data.model.request.FacebookLoginResponse;
import account.UserProfileResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.api.model.StatusRequest;
import melnevex.lib.api.model.UserSignedRequest;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import melnevex.lib.api.model.user.redeem.RedeemRequest;
import melnevex.lib.d0.c.o0.redeem.RedeemResultList;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.config.LoginType;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.lib.UserPreferences;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.utilities.ResourceUtils;

/**
 * Subclasses supply the two analytics hooks below. getAnalyticsScreen may return null, and each
 * call site in this class checks it before tracking.
 */
public abstract class FacebookLoginHelper {

    /**
     * These codes are passed to LoginResultListener.onResult with the success flag. Every false
     * outcome reported here carries RESULT_CANCELED, and RESULT_ACTIVATED goes only with the true
     * outcome, which is sent when the user taps OK on the trial success alert.
     */
    public static final int RESULT_CANCELED = 359;
    public static final int RESULT_ACTIVATED = 701;
    /**
     * This may be null at construction. getResources replaces it with the config's current
     * activity on first use, while dialogs, toasts and the files directory read the field
     * directly.
     */
    private Activity activity;
    /**
     * Created once per helper and registered with the LoginManager singleton in
     * registerLoginCallback. The SDK delivers login results to the registered callback only
     * through this manager.
     */
    private CallbackManager callbackManager;
    /**
     * Optional. When it is null, notifyResult drops every outcome without error.
     */
    private LoginResultListener listener;
    /**
     * Set only from the Graph response in registerLoginCallback, before handleLoginResult runs.
     * linkFacebookAccount makes it the session user name when it is non-null.
     */
    private String email;

    /**
     * Used only on the registration route, for loadCombinedResult and checkUser.
     */
    private ServiceObserveManager userService;

    /**
     * registerLoginCallback must stay last, because it passes getCallbackManager() to the
     * LoginManager. If it ran before the factory call, a null manager would be registered.
     */
    public FacebookLoginHelper(Activity activity, ServiceObserveManager userService, LoginResultListener listener) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        this.userService = userService;
        this.listener = listener;
        registerLoginCallback();
    }

    /**
     * Handed only to the registration progress dialog. The request chain started there keeps
     * running whatever happens to the dialog.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    /**
     * Connects a session that is already signed in with a Melnevex account to the Facebook
     * account. The call uses the session's refresh token, and the trial redemption follows only
     * when the server reports success.
     */
    private void connectAccount(final String accessToken, final String facebookUserId) {
        // This dialog is created cancelable. Every callback except onTokenExpired dismisses it
        // before doing anything else.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.showProgress(true, "Connecting...");
        // This reads the live session without a null check. handleLoginResult reaches this method
        // only after isLoggedIn returned true and the session was found to be a Melnevex one.
        String refreshToken = ClientMeService.getInstance().getAuthSession().getUserSession().getToken().getRefreshToken();
        ApiClient.Companion.getInstance().getAccountService().connectFacebook(
                accessToken,
                getResources().getString(R.string.app_code),
                refreshToken,
                new ApiCallback<FacebookLoginResponse>() {
                    @Override
                    public void onComplete(FacebookLoginResponse response) {
                        loadingDialog.dismissProgress();
                        // An unsuccessful response only closes the dialog. No alert is shown and
                        // the listener is not called, so the host hears nothing on this path.
                        if (!response.isSuccess()) {
                            return;
                        } else {
                            LogUtil.debug("connect", "connect facebook sccess");
                            // The user stays signed in with the same session, so startFreeTrial
                            // redeems against that session's token.
                            startFreeTrial(accessToken, facebookUserId);
                        }
                    }

                    // A cached body takes the same path as a completed one: on success it also
                    // leads to the trial redemption.
                    @Override
                    public void onCachingBody(FacebookLoginResponse response) {
                        loadingDialog.dismissProgress();
                        if (!response.isSuccess()) {
                            return;
                        } else {
                            LogUtil.debug("connect", "connect facebook sccess");
                            startFreeTrial(accessToken, facebookUserId);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        loadingDialog.dismissProgress();
                        // The server's message is shown as is. This path does not call the
                        // listener.
                        DialogHelper.createAlert(activity, false, getResources().getString(R.string.error_title), error.getMessage(), getResources().getString(R.string.ok), null, false, true, null, null, null).show();

                    }

                    @Override
                    public void onTokenExpired(String username) {

                    }
                });
    }

    /**
     * Creates a new account from the Facebook token and drives the whole sign-up chain:
     * loginWithFacebook, then fetchSettings, then loadCombinedResult, then fetchStatus and
     * checkUser, and finally processTrialPurchase. The one progress dialog opened here stays up
     * through every step until a failure path or the profile fetch in processTrialPurchase
     * dismisses it.
     */
    private void registerFacebookAccount(final String accessToken, final String facebookUserId) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // Cancelable, with cancelListener attached. The message comes from the registering string
        // resource.
        loadingDialog.showProgress(true, getResources().getString(R.string.registering), cancelListener);

        // The app code here is read through ResourceUtils with the activity, unlike the
        // getResources() lookup used elsewhere. The connection type, the client type constant, the
        // true flag and an empty list are passed through unchanged.
        ApiClient.Companion.getInstance().getAccountService().loginWithFacebook(
                accessToken,
                ResourceUtils.getLocalizedString(activity, R.string.app_code),
                NetworkChecker.getConnectionType(),
                ApiConstants.CLIENT_TYPE, true,
                Collections.EMPTY_LIST,
                new ApiCallback<UserSignedRequest>() {
                    @Override
                    public void onComplete(final UserSignedRequest signedRequest) {
                        // The new account's session is saved first (as the sign-in dialog does), so
                        // the permission, status and redeem calls go out with its token.
                        ClientMeService.getInstance().saveSession(new UserSession("" + signedRequest.getData().getUserId()), signedRequest.getData(), true);

                        // Settings are fetched with the signed data of the session that was just
                        // saved. Both the completed and the cached settings bodies continue into
                        // loadCombinedResult.
                        ApiClient.Companion.getInstance().getAccountService().fetchSettings(signedRequest.getData(), new ApiCallback<SettingsRequest>() {
                            @Override
                            public void onComplete(final SettingsRequest settings) {
                                LogUtil.error("devlog", "check callUser IDDDDd");
                                // Merges the signed login data with the settings. Its detail
                                // supplies the user id and its extra supplies the permission
                                // object that processTrialPurchase later stores on the session.
                                userService.loadCombinedResult(signedRequest, settings, new LoginResultCallback<ServiceObserveManager.CombinedResult>() {


                                    @Override
                                    public void onFailure(ApiError error) {
                                        loadingDialog.dismissProgress();
                                        // A combined-result failure ends the chain: the dialog
                                        // closes, the listener hears a cancellation, and no alert
                                        // is shown.
                                        notifyResult(false, RESULT_CANCELED);
                                    }

                                    @Override
                                    public void onSuccess(final ServiceObserveManager.CombinedResult combinedResult) {
                                        // The user id is written twice on this route. Here it
                                        // takes the combined detail's id before checkUser reads
                                        // signedRequest, and processTrialPurchase later overwrites
                                        // it with the profile id.
                                        signedRequest.getData().setUserId(combinedResult.detail.getData().getMelnevexMeUserId());


                                        // Read after saveSession in onComplete, so the status
                                        // request goes out with the new account's credential.
                                        AuthorInfo authorInfo = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // Only the status callbacks carry the login forward:
                                        // status, then checkUser, then processTrialPurchase. A
                                        // cached status body takes the same path as a completed
                                        // one.
                                        final ApiCallback<StatusRequest> statusRequestApiCallback = new ApiCallback<StatusRequest>() {
                                            @Override
                                            public void onComplete(final StatusRequest statusRequest) {

                                                // checkUser receives signedRequest with the user id
                                                // that was just replaced. Its profile response
                                                // supplies the id that processTrialPurchase keys the
                                                // session by.
                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        // The toast shows the fixed text passed here, not
                                                        // the server error.
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        // The settings captured from fetchSettings go along
                                                        // unchanged. linkFacebookAccount later receives them
                                                        // as its profileRequest argument.
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);


                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCachingBody(final StatusRequest statusRequest) {
                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);
                                                    }
                                                });
                                            }

                                            // A status failure closes the dialog, reports a
                                            // cancellation, and shows the fixed text as a toast.
                                            @Override
                                            public void onError(ApiError error) {
                                                showErrorAndFinish(loadingDialog, "error MelnevexUserId");

                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };
                                        // The status and permission requests are sent back to back
                                        // without waiting for each other, so their callbacks can
                                        // arrive in either order.
                                        ApiClient.Companion.getInstance().getMemberService().fetchStatus(authorInfo, statusRequestApiCallback);

                                        AuthorInfo authorInfo1 = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // The permission-details outcome is only logged. The login
                                        // continues from the status callbacks alone, and a failure
                                        // here does not stop it.
                                        final ApiCallback<PermissionDetailsResponse> permissionDetail = new ApiCallback<PermissionDetailsResponse>() {
                                            @Override
                                            public void onComplete(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");


                                            }

                                            @Override
                                            public void onCachingBody(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");
                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                LogUtil.error("devlog", "call re user corp failed");
                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };

                                        // Sent with the same session token read just above.
                                        ApiClient.Companion.getInstance().getMemberService().fetchPermissionDetails(authorInfo1, permissionDetail);


                                    }

                                });


                            }

                            // A cached settings body repeats the chain from onComplete above:
                            // combined result, user id update, then the status and permission
                            // requests in parallel.
                            @Override
                            public void onCachingBody(final SettingsRequest settings) {
                                LogUtil.error("devlog", "check callUser IDDDDd");
                                // Same combined-result request as in the completed-settings
                                // branch. Its failure ends the chain the same way.
                                userService.loadCombinedResult(signedRequest, settings, new LoginResultCallback<ServiceObserveManager.CombinedResult>() {


                                    @Override
                                    public void onFailure(ApiError error) {
                                        loadingDialog.dismissProgress();
                                        notifyResult(false, RESULT_CANCELED);
                                    }

                                    @Override
                                    public void onSuccess(final ServiceObserveManager.CombinedResult combinedResult) {
                                        // The first write of the user id; processTrialPurchase
                                        // overwrites it later.
                                        signedRequest.getData().setUserId(combinedResult.detail.getData().getMelnevexMeUserId());


                                        AuthorInfo authorInfo = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // Completed and cached status bodies both go to checkUser
                                        // and then to processTrialPurchase.
                                        final ApiCallback<StatusRequest> statusRequestApiCallback = new ApiCallback<StatusRequest>() {
                                            @Override
                                            public void onComplete(final StatusRequest statusRequest) {

                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);


                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCachingBody(final StatusRequest statusRequest) {
                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                // A status error closes the dialog, reports a
                                                // cancellation and shows a toast.
                                                showErrorAndFinish(loadingDialog, "error MelnevexUserId");

                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };
                                        // Issued just before the permission request, with no
                                        // ordering between their replies.
                                        ApiClient.Companion.getInstance().getMemberService().fetchStatus(authorInfo, statusRequestApiCallback);

                                        AuthorInfo authorInfo1 = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // The outcome is only logged and does not affect the rest
                                        // of the login.
                                        final ApiCallback<PermissionDetailsResponse> permissionDetail = new ApiCallback<PermissionDetailsResponse>() {

                                            @Override
                                            public void onComplete(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");


                                            }

                                            @Override
                                            public void onCachingBody(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");

                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                LogUtil.error("devlog", "call re user corp failed");
                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };

                                        ApiClient.Companion.getInstance().getMemberService().fetchPermissionDetails(authorInfo1, permissionDetail);


                                    }

                                });


                            }


                            @Override
                            public void onError(ApiError error) {
                                loadingDialog.dismissProgress();
                                // A settings failure ends registration quietly: the dialog closes
                                // and a cancellation is reported, with no alert.
                                notifyResult(false, RESULT_CANCELED);
                            }

                            @Override
                            public void onTokenExpired(String username) {

                            }
                        });


                    }

                    // A cached login body is handled exactly like a completed one. The session is
                    // saved first so the requests that follow carry the new token.
                    @Override
                    public void onCachingBody(final UserSignedRequest signedRequest) {
                        ClientMeService.getInstance().saveSession(new UserSession("" + signedRequest.getData().getUserId()), signedRequest.getData(), true);
                        // Same settings fetch as in onComplete. Both of its success callbacks
                        // continue into loadCombinedResult.
                        ApiClient.Companion.getInstance().getAccountService().fetchSettings(signedRequest.getData(), new ApiCallback<SettingsRequest>() {
                            @Override
                            public void onComplete(final SettingsRequest settings) {
                                LogUtil.error("devlog", "check callUser IDDDDd");
                                userService.loadCombinedResult(signedRequest, settings, new LoginResultCallback<ServiceObserveManager.CombinedResult>() {

                                    @Override
                                    public void onFailure(ApiError error) {
                                        loadingDialog.dismissProgress();
                                        notifyResult(false, RESULT_CANCELED);
                                    }

                                    @Override
                                    public void onSuccess(final ServiceObserveManager.CombinedResult combinedResult) {
                                        // The user id is replaced with the combined detail's id
                                        // here as well, before checkUser runs.
                                        signedRequest.getData().setUserId(combinedResult.detail.getData().getMelnevexMeUserId());


                                        AuthorInfo authorInfo = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // The status callback drives checkUser and then
                                        // processTrialPurchase. Its error path ends the chain
                                        // through showErrorAndFinish.
                                        final ApiCallback<StatusRequest> statusRequestApiCallback = new ApiCallback<StatusRequest>() {
                                            @Override
                                            public void onComplete(final StatusRequest statusRequest) {

                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);


                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCachingBody(final StatusRequest statusRequest) {
                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                showErrorAndFinish(loadingDialog, "error MelnevexUserId");

                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };
                                        // Sent with the token of the session saved at the top of
                                        // this callback.
                                        ApiClient.Companion.getInstance().getMemberService().fetchStatus(authorInfo, statusRequestApiCallback);

                                        AuthorInfo authorInfo1 = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // Only logged; the chain does not wait for it.
                                        final ApiCallback<PermissionDetailsResponse> permissionDetail = new ApiCallback<PermissionDetailsResponse>() {

                                            @Override
                                            public void onComplete(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");


                                            }

                                            @Override
                                            public void onCachingBody(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");

                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                LogUtil.error("devlog", "call re user corp failed");
                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };

                                        ApiClient.Companion.getInstance().getMemberService().fetchPermissionDetails(authorInfo1, permissionDetail);


                                    }

                                });


                            }

                            @Override
                            public void onCachingBody(final SettingsRequest settings) {
                                LogUtil.error("devlog", "check callUser IDDDDd");
                                // This is the innermost duplicate, for a cached login followed by
                                // cached settings. It behaves identically to the three branches
                                // above.
                                userService.loadCombinedResult(signedRequest, settings, new LoginResultCallback<ServiceObserveManager.CombinedResult>() {

                                    @Override
                                    public void onFailure(ApiError error) {
                                        loadingDialog.dismissProgress();
                                        notifyResult(false, RESULT_CANCELED);
                                    }

                                    @Override
                                    public void onSuccess(final ServiceObserveManager.CombinedResult combinedResult) {
                                        // The user id comes from the combined detail here too, and
                                        // the profile id replaces it later.
                                        signedRequest.getData().setUserId(combinedResult.detail.getData().getMelnevexMeUserId());
                                        AuthorInfo authorInfo = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        final ApiCallback<StatusRequest> statusRequestApiCallback = new ApiCallback<StatusRequest>() {
                                            @Override
                                            public void onComplete(final StatusRequest statusRequest) {

                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);


                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCachingBody(final StatusRequest statusRequest) {
                                                userService.checkUser(signedRequest, new ServiceObserveManager.ResultCallback() {
                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showErrorAndFinish(loadingDialog, "error check UserTest");
                                                    }

                                                    @Override
                                                    public void onSuccess(UserProfileResponse userProfileResponse) {
                                                        processTrialPurchase(userProfileResponse, statusRequest, signedRequest, combinedResult, loadingDialog, accessToken, facebookUserId, settings);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                showErrorAndFinish(loadingDialog, "error MelnevexUserId");

                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };
                                        // The status request that continues the login; the
                                        // permission request below runs alongside it.
                                        ApiClient.Companion.getInstance().getMemberService().fetchStatus(authorInfo, statusRequestApiCallback);

                                        AuthorInfo authorInfo1 = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
                                        // The outcome of this request is written to the log only.
                                        final ApiCallback<PermissionDetailsResponse> permissionDetail = new ApiCallback<PermissionDetailsResponse>() {

                                            @Override
                                            public void onComplete(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");


                                            }

                                            @Override
                                            public void onCachingBody(PermissionDetailsResponse permissionDetailsResponse) {
                                                PermissionDetails details = permissionDetailsResponse.getData();
                                                LogUtil.error("devlog", "call re user corp success");

                                            }

                                            @Override
                                            public void onError(ApiError error) {
                                                LogUtil.error("devlog", "call re user corp failed");
                                            }

                                            @Override
                                            public void onTokenExpired(String username) {

                                            }
                                        };

                                        ApiClient.Companion.getInstance().getMemberService().fetchPermissionDetails(authorInfo1, permissionDetail);


                                    }

                                });


                            }


                            @Override
                            public void onError(ApiError error) {
                                loadingDialog.dismissProgress();
                                // A settings error closes the dialog and reports a cancellation,
                                // with no alert.
                                notifyResult(false, RESULT_CANCELED);
                            }

                            @Override
                            public void onTokenExpired(String username) {

                            }
                        });


                    }

                    @Override
                    public void onError(ApiError error) {
                        // The listener hears the cancellation before any alert appears, so the
                        // host may react while the alert is still showing.
                        loadingDialog.dismissProgress();
                        notifyResult(false, RESULT_CANCELED);
                        // For example, code 401 gives no alert at all and code 403 shows the
                        // access_denied string. Any other code shows the server's own message.
                        if (error.getCode() == 401) {


                        } else if (error.getCode() == 403) {


                            DialogHelper.createAlert(activity, false, getResources().getString(R.string.error_title), getResources().getString(R.string.access_denied), getResources().getString(R.string.ok), null, false, true, null, null, null).show();
                        } else {

                            DialogHelper.createAlert(activity, false, getResources().getString(R.string.error_title), error.getMessage(), getResources().getString(R.string.ok), null, false, true, null, null, null).show();
                        }
                    }

                    @Override
                    public void onTokenExpired(String username) {

                    }
                }
        );
    }

    /**
     * Supplied by the subclass. Nothing in this class calls it.
     */
    public abstract AnalyticsManager getAnalyticsEvents();

    /**
     * Supplied by the subclass and may be null. When present, it records trial redemptions and the
     * Facebook login.
     */
    public abstract ScreenAnalytics getAnalyticsScreen();

    /**
     * Builds a redeem request whose fields depend on the code type. Campaign code, code and device
     * id are always set. For example, startFreeTrial passes FacebookOfferCode with a null offer
     * id, so only the registration code is added: the null offer id is never written, and the
     * access token becomes the code.
     */
    private RedeemRequest buildFreeTrialRequest(String campaignCode, SpecialCodeDialog specialCodeDialog, String offerId, String offerCode, String melnevexRegistrationCode) {
        RedeemRequest freeTrialRedemption = new RedeemRequest();
        freeTrialRedemption.setCampaignCode(campaignCode);
        // With no code type, only the offer id is set and the registration code stays unset.
        if (specialCodeDialog == null) {
            freeTrialRedemption.setOfferId(offerId);
        } else if (specialCodeDialog == SpecialCodeDialog.FacebookPostId) {
            freeTrialRedemption.setOfferId(offerId);
            freeTrialRedemption.setRegistrationCode(melnevexRegistrationCode);
        } else if (specialCodeDialog == SpecialCodeDialog.FacebookFriendId) {
            // A friend code sends the id as the friend offer id instead of the offer id.
            freeTrialRedemption.setFriendOfferId(offerId);
            freeTrialRedemption.setRegistrationCode(melnevexRegistrationCode);
        } else if (specialCodeDialog == SpecialCodeDialog.FacebookOfferCode) {
            // For any enum value not listed here, only the campaign code, code and device id end
            // up set.
            freeTrialRedemption.setRegistrationCode(melnevexRegistrationCode);
        }
        // Set for every code type, including null.
        freeTrialRedemption.setCode(offerCode);
        freeTrialRedemption.setDeviceId(NetworkChecker.getDeviceId());
        return freeTrialRedemption;
    }

    /**
     * This falls back lazily to the current activity from MelnevexConfig. The fallback is also
     * stored in the field, so later dialogs and toasts use it too. If both are null, the return
     * line throws.
     */
    final Resources getResources() {
        if (activity == null) {
            activity = MelnevexConfig.getInstance().getCurrentActivity();
        }
        return activity.getResources();
    }

    /**
     * After an SDK login succeeds, this fetches the Graph profile so an e-mail is known before
     * handleLoginResult runs. SDK cancellation is reported to the listener, while an SDK error is
     * only printed.
     */
    private void registerLoginCallback() {
        LoginManager.getInstance().registerCallback(getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // This dialog is not cancelable. It covers only the Graph request and
                        // closes as soon as the response arrives.
                        final LoadingDialog loadingDialog = new LoadingDialog(activity);
                        loadingDialog.showProgress(false, getResources().getString(R.string.loading));

                        // The request uses the freshly issued access token from the login result.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        loadingDialog.dismissProgress();
                                        // If the response has no JSON object, the flow stops here:
                                        // no alert is shown and the listener is not called.
                                        if (object != null) {
                                            try {
                                                // getString throws when the key is missing, so this
                                                // route reaches handleLoginResult only after an
                                                // e-mail has been stored.
                                                email = object.getString("email");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // A missing e-mail aborts the login with an alert.
                                                // The listener is not notified, so the host still
                                                // waits for a result.
                                                DialogHelper.createAlert(activity, false, getResources().getString(R.string.error_title), getResources().getString(R.string.email_not_found), getResources().getString(R.string.ok), null, false, true, null, null, null).show();
                                                return;
                                            }

                                            handleLoginResult(loginResult);
                                        }
                                    }
                                });
                        // Several fields are requested, but only email is read from the response.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        // Runs off the caller's thread; onCompleted receives the result later.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A user cancel in the SDK is the only outcome of this callback reported
                        // to the listener.
                        notifyResult(false, RESULT_CANCELED);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // An SDK error is printed only. No dialog is shown and the listener is not
                        // called.
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * Routes a confirmed login by session state. Registration saves a new session, connection
     * keeps the existing Melnevex session, and any other signed-in session redeems the trial
     * directly.
     */
    private void handleLoginResult(LoginResult loginResult) {
        String accessToken = loginResult.getAccessToken().getToken();
        String facebookUserId = loginResult.getAccessToken().getUserId();

        // If the token or the user id is null, nothing happens and no result is reported.
        if (accessToken != null && facebookUserId != null) {
            // A missing session sends the user to registration, which builds and saves one from
            // the Facebook token.
            if (!ClientMeService.getInstance().getAuthSession().isLoggedIn()) {
                // 1. Not logged in yet: register the account.
                registerFacebookAccount(accessToken, facebookUserId);
            } else {
                // Only a session created with the Melnevex login type is connected to Facebook.
                // Sessions of any other type go straight to redemption with their current token.
                if (ClientMeService.getInstance().getAuthSession().getUserSession().isCurrentSession(LoginType.Melnevex)) {
                    // 2. Logged in with an Melnevex account: connect it to Facebook.

                    LogUtil.debug("connect", "username :" + ClientMeService.getInstance().getAuthSession().getUserSession().getUserName());
                    connectAccount(accessToken, facebookUserId);
                } else {
                    // 3. Otherwise redeem the free trial directly.
                    startFreeTrial(accessToken, facebookUserId);
                }
            }
        }
    }

    /**
     * Every outcome in this class passes through here, so a null listener silences all of them.
     */
    final void notifyResult(boolean isSuccess, int resultCode) {
        if (listener != null) {
            listener.onResult(isSuccess, resultCode);
        }
    }

    /**
     * Callers pass short fixed texts, and the toast shows them exactly as given, not any server
     * message.
     */
    final void showErrorAndFinish(LoadingDialog loadingDialog, String errorMessage) {
        loadingDialog.dismissProgress();
        notifyResult(false, RESULT_CANCELED);
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Order matters. The feature flag and profile id are written onto the signed data first. The
     * new session is then built from that data, and its credential token is copied back before
     * saveSession stores both. The expiry refresh and fetchUserProfile run only after the save,
     * because they read the session from ClientMeService.
     */
    final void processTrialPurchase(UserProfileResponse userProfileResponse, StatusRequest statusRequest, UserSignedRequest signedRequest, ServiceObserveManager.CombinedResult combinedResult, final LoadingDialog loadingDialog, String accessToken, String facebookUserId, SettingsRequest settingsRequest) {


        // The test feature (the extra flag) is set only when the status carries user permissions
        // of a test user. Otherwise the signed data keeps its default.
        if (statusRequest.getData().getUserPermissions() != null && statusRequest.getData().getUserPermissions().isTestUser()) {

            // The mark is stored on the signed data that saveSession receives below, so it becomes
            // part of the saved session.
            signedRequest.getData().markFlagged();
        }
        // This is the final user id on the registration route. The profile id from checkUser
        // replaces the combined detail's id, and the new session below is keyed by it.
        signedRequest.getData().setUserId(userProfileResponse.getData().getId());

        // The id is turned into a string by concatenating it with an empty string.
        UserSession userSession = new UserSession("" + signedRequest.getData().getUserId());
        // The permission object comes from the combined result's extra, not from the separate
        // permission-details request.
        userSession.setUserPermission(combinedResult.extra.getData());
        // The signed data keeps the new account's token (a new session's own credential is empty).
        ClientMeService.getInstance().saveSession(userSession, signedRequest.getData(), true);
        // The token is read back from the service after the save, so its expiry refresh applies to
        // the session that was just stored.
        AuthorInfo authorInfo = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();
        authorInfo.refreshExpireTime();
        // Once the profile fetch succeeds, it leads to linkFacebookAccount and then to the trial
        // redemption. Both branches close the dialog that has stayed up since
        // registerFacebookAccount.
        UserProfileRequest.create().fetchUserProfile(activity, new UserProfileRequest.UserProfileListener() {
            @Override
            public void onSuccess(SettingsRequest response) {
                loadingDialog.dismissProgress();
                // The argument order swaps roles: the profile response becomes
                // linkFacebookAccount's settingsRequest, and the fetchSettings result becomes its
                // profileRequest.
                linkFacebookAccount(response, statusRequest, accessToken, facebookUserId, settingsRequest);
            }

            @Override
            public void onError(ApiError errorMessage) {
                loadingDialog.dismissProgress();
                notifyResult(false, RESULT_CANCELED);
                // A 503 is reported to the listener without a toast. Any other code, for example
                // 500, shows a toast of the server message prefixed with the manager label.
                if (errorMessage.getCode() != 503) {
                    Toast.makeText(activity, "FreeTrialManager: " + errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Redeems the Facebook free-trial offer with the current session's token. On success it hides
     * the trial menu entry, records analytics and shows the server's message. The listener hears
     * the outcome only when the user taps OK on the alert.
     */
    private void startFreeTrial(final String accessToken, final String facebookUserId) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // Cancelable progress dialog showing the activating_trial text.
        loadingDialog.showProgress(true, getResources().getString(R.string.activating_trial));

        // On the registration route this is the session saved and filled in by
        // processTrialPurchase and linkFacebookAccount. On the other routes it is the session that
        // already existed.
        AuthorInfo authorInfo = ClientMeService.getInstance().getAuthSession().getUserSession().getToken();

        // In the FacebookOfferCode branch the null offer id is ignored, the access token becomes
        // the request code, and the fixed literal becomes the registration code.
        RedeemRequest request = buildFreeTrialRequest(
                getResources().getString(R.string.app_code),
                SpecialCodeDialog.FacebookOfferCode,
                null,
                accessToken,
                "trial-7d-prem.disney-fb");

        final ApiCallback<RedeemResultList> callback = new ApiCallback<RedeemResultList>() {
            @Override
            public void onComplete(final RedeemResultList response) {
                loadingDialog.dismissProgress();
                // The flag is written before any alert, so it persists even if the user never taps
                // OK.
                UserPreferences.getDefault(activity).edit().putBoolean("key_hide_menu_trial", true).apply();
                if (getAnalyticsScreen() != null) {
                    // A positive trial event is recorded against the Facebook user id when the
                    // subclass provides screen analytics.
                    getAnalyticsScreen().trackTrialRedeem(getAnalyticsScreen().buildTrialEvent(true), facebookUserId);
                }
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 1L, activity);


                // Shows the user message from the server response. Only the OK handler reports
                // RESULT_ACTIVATED, so a host waiting on the listener stays pending until the user
                // taps it.
                DialogHelper.createAlert(activity, false, getResources().getString(R.string.success_title), response.getData().getUserMessage(), getResources().getString(R.string.ok), null, false, true, new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        notifyResult(true, RESULT_ACTIVATED);
                    }
                }, null, null).show();
            }

            // A cached redeem body repeats the success handling above: menu flag, analytics, then
            // the success alert.
            @Override
            public void onCachingBody(final RedeemResultList response) {
                loadingDialog.dismissProgress();
                // hide the trial menu entry
                UserPreferences.getDefault(activity).edit().putBoolean("key_hide_menu_trial", true).apply();
                if (getAnalyticsScreen() != null) {
                    // The same positive trial event is recorded for the cached body.
                    getAnalyticsScreen().trackTrialRedeem(getAnalyticsScreen().buildTrialEvent(true), facebookUserId);
                }
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 1L, activity);


                DialogHelper.createAlert(activity, false, getResources().getString(R.string.success_title), response.getData().getUserMessage(), getResources().getString(R.string.ok), null, false, true, new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Success reaches the listener only from the OK button.
                        notifyResult(true, RESULT_ACTIVATED);
                    }
                }, null, null).show();

            }

            // A failed redemption records a negative trial event, and the event below carries the
            // value 0 instead of 1. The menu flag is left untouched.
            @Override
            public void onError(ApiError error) {
                loadingDialog.dismissProgress();
                if (getAnalyticsScreen() != null) {
                    getAnalyticsScreen().trackTrialRedeem(getAnalyticsScreen().buildTrialEvent(false), facebookUserId);
                }
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 0L, activity);


                // Shows the server error. The cancellation goes to the listener only when the user
                // taps OK.
                DialogHelper.createAlert(activity, false, getResources().getString(R.string.error_title), error.getMessage(), getResources().getString(R.string.ok), null, false, true, new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        notifyResult(false, RESULT_CANCELED);
                    }
                }, null, null).show();

            }

            @Override
            public void onTokenExpired(String username) {

            }
        };

        // Sends the redemption with the token read at the start of this method.
        ApiClient.Companion.getInstance().getMemberService().redeemOffer(authorInfo, request, callback);

    }

    /**
     * Completes the new session with profile data, the Facebook picture and the e-mail, persists
     * it as JSON to token.ob, then redeems the trial. Here settingsRequest is the profile fetched
     * in processTrialPurchase, and profileRequest is the result of fetchSettings.
     */
    private void linkFacebookAccount(SettingsRequest settingsRequest, StatusRequest statusRequest, String accessToken, String facebookUserId, SettingsRequest profileRequest) {

        // Only a successful status continues. Otherwise the status error is shown as a toast.
        if (statusRequest.isSuccess()) {
            // Builds the Graph picture address for the Facebook user id, asking for the large
            // size.
            String imgUrl = String.format("https://graph.facebook.com/%s/picture?type=large", facebookUserId);
            statusRequest.getData().setUserImage(imgUrl);

            String avatarUrl = profileRequest.getData().getProfileImageUrl();
            // The Facebook picture replaces the settings image only when that image is null or
            // empty. An existing avatar is kept.
            if (avatarUrl == null || avatarUrl.isEmpty()) {
                profileRequest.getData().setProfileImageUrl(imgUrl);

            }
            // The status data now carries the Facebook picture and becomes the session profile.
            ClientMeService.getInstance().getAuthSession().getUserSession().setProfile(statusRequest.getData());
            // The static avatar comes from the fetched profile, not from profileRequest. If that
            // profile has no image, the Facebook fallback above does not reach this field.
            UserProfileDialog.avatarUrl = settingsRequest.getData().getProfileImageUrl();

            // The e-mail becomes the session's user name (as for an e-mail sign-in), only if the
            // Graph response supplied one.
            if (email != null) {
                // The e-mail from the Graph response becomes the session user name.
                ClientMeService.getInstance().getAuthSession().getUserSession().setUserName(email);
                LogUtil.debug("email", email);
            }
            // The login type must be set before the toJson call below, or the file would not
            // record a Facebook login.
            ClientMeService.getInstance().getAuthSession().getUserSession().setLoginType(LoginType.Facebook);
            // The fetchSettings data, with its possible picture fallback, becomes the profile
            // detail.
            ClientMeService.getInstance().getAuthSession().getUserSession().setProfileDetail(profileRequest.getData());
            // persist the session to the token file
            File userTokenFile = new File(activity.getFilesDir(), "token.ob");
            // Serialized only after every setter above, so the file holds the profile, user name,
            // login type and detail.
            String jsonData = ClientMeService.getInstance().getAuthSession().getUserSession().toJson().toString();

            // getBytes uses the platform default charset, so the file must be read back with the
            // same encoding.
            PathUtils.writeFile(userTokenFile, jsonData.getBytes());


            if (getAnalyticsScreen() != null) {
                // Records a Facebook login when screen analytics is available.
                getAnalyticsScreen().trackLogin(LoginType.Facebook);
            }
            ClientMeService.getInstance().getAuthSession().getUserSession().setLoginType(LoginType.Facebook);
            // The session is complete at this point, so the redemption uses its token.
            startFreeTrial(accessToken, facebookUserId);
        } else {
            // On this failure the listener is not called and the trial is not redeemed. The
            // progress dialog was already closed by the profile fetch callback.
            Toast.makeText(activity, statusRequest.getError().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host must pass its activity results to this manager; otherwise the callback registered
     * in the constructor never fires.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Receives the final outcome: true with RESULT_ACTIVATED after a redeemed trial, false with
     * RESULT_CANCELED otherwise.
     */
    public interface LoginResultListener {
        void onResult(boolean isSuccess, int resultCode);
    }
}
