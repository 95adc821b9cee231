/*
 * Shows a full-screen sign-in dialog that signs a user in with an email and password or with a
 * Facebook access token, then runs a chain of service calls before it reports success to a
 * LoginListener. Both paths go through the auth service, then load settings, the account record
 * and the user profile, save the session into ClientMeService and persist its token, then check
 * permissions, the device and remaining dates before registerCallback closes the dialog. A 403
 * during sign-in opens a register prompt, and the flag pendingRegistration decides what its
 * confirm button does. defaultCallback opens the registered-devices dialog, which retries the last
 * sign-in when it is dismissed. Remembered email addresses live in shared preferences and feed the
 * email field's autocomplete, and the fields loadingDialog, email, password, token and
 * pendingRegistration carry state between the asynchronous steps.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.appsflyer.AppsFlyerLib;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.config.LoginType;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.data.model.badge.BadgeList;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.BookMetadata;
import melnevex.lib.api.model.ListRequest;
import melnevex.lib.api.model.MeRequest;
import melnevex.lib.api.model.PermissionRequest;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.api.model.UserSignedRequest;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import melnevex.lib.api.permission.PermissionResultResponse;
import account.UserProfileResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.listener.DeviceCheckCallback;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.service.account.DateRemainingRequest;
import melnevex.libv3.service.account.UserCorporateRequest;
import melnevex.libv3.service.account.UserPermissionsRequest;
import melnevex.libv3.service.device.DeviceService;
import melnevex.libv3.ui.base.setting.RegisteredDevicesDialog;
import melnevex.libv3.utilities.ResourceUtils;

import app.config.FeatureFlags;
import logging.LogUtil;

/**
 * Sign In Dialog
 */
public class SignInDialog extends Dialog {
    /**
     * Format pattern with a single %s slot, which String.format fills with a Graph user id to
     * build a large-picture address.
     */
    public static final String FACEBOOK_PICTURE_URL = "https://graph.facebook.com/%s/picture?type=large";
    /**
     * Receives onLoginSuccess, onLoginFailed, onNewUserSignUp and onContentReceived, and is also
     * handed on to every AuthDialog this class opens.
     */
    LoginListener callback;
    FragmentActivity activity;
    /**
     * Progress dialog of the sign-in in flight. signInWithEmail and signInWithFacebookToken
     * reassign it, and the chain's error handlers and checkAccountService dismiss whatever it
     * holds at that moment.
     */
    Dialog loadingDialog;
    /**
     * Set by onFacebookLoginSuccess to the result it was given.
     */
    private LoginResult loginResult;
    /**
     * Email read from the Graph profile. It is passed to onNewUserSignUp when the backend marks
     * the Facebook user as new.
     */
    private String facebookEmail;
    /**
     * Guards loginWithFacebook. It turns false as soon as a Facebook login starts, so further taps
     * launch nothing until setFacebookEnabled turns it back on.
     */
    private boolean facebookEnabled = true;
    private TextView showSignupLink;
    private TextView otherLoginLink;
    private TextView registerLink;
    private LinearLayout emailLayout;
    private LinearLayout passwordLayout;
    private LinearLayout rememberMeLayout;
    private LinearLayout clickableArea;
    private TextView privacyLink;
    private TextView termsLink;
    private TextView privacyText;
    private TextView termsText;
    /**
     * Taken from the constructor and passed unchanged to onLoginSuccess.
     */
    private boolean rememberMe;
    private TextView forgotPasswordLink;
    /**
     * Last Facebook access token sent to the backend. The register prompt and the devices-dialog
     * retry reuse it.
     */
    private String token;
    /**
     * Last email and password accepted by validateAndSignIn. They are reused when the register
     * prompt or the devices dialog retries an email sign-in.
     */
    private String email;
    private String password;
    /**
     * Chooses the retry route. It is true after a Facebook 403, so register and devices retries
     * use the token, and false after an email 403 or token expiry, so they use email and password.
     */
    private boolean pendingRegistration;
    private Dialog forgotPasswordDialog;
    /**
     * Together with pendingListener and hasPendingCallback, this holds the action that
     * registerCallback fires after success. setPendingCallback sets all three at once.
     */
    String pendingTag;
    BookMetadata pendingListener;
    boolean hasPendingCallback = false;
    /**
     * Email that rememberUsername adds to the saved set. The login button copies it from the email
     * field.
     */
    private String currentUserName = "";
    /**
     * Private preferences file holding the remembered emails. It is opened in initViews, so
     * getRememberedEmails and rememberUsername need initViews to have run first.
     */
    public SharedPreferences prefs;
    final String prefsName = "SamplePreferences";
    /**
     * Key of the string set of remembered emails.
     */
    final String userNameKey = "UserName";
    /**
     * Flag set to true each time rememberUsername saves a name.
     */
    final String rememberKey = "RememberUsername";
    /**
     * Single listener shared by all clickable views, which dispatches on view id. The comparisons
     * read fields bound in initViews, which is also where the listener is attached, so every field
     * is set before any click arrives. The first matching branch wins.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Validation may return early or start an asynchronous request. The name is recorded
            // and the suggestions are rebuilt right away, but the new email reaches preferences
            // only when rememberUsername runs on a successful response.
            if (view.getId() == R.id.btn_login) {
                validateAndSignIn();
                currentUserName = emailInput.getText().toString();
                setupEmailHistory(emailInput);
            } else if (view.getId() == R.id.btn_cancel) {
                dismissSafely(SignInDialog.this);
            } else if (view.getId() == R.id.signup_link) {
                dismissSafely(SignInDialog.this);
                Dialog registerDialog = new AuthDialog(activity, callback);
                registerDialog.setCanceledOnTouchOutside(false);
                registerDialog.show();
            } else if (view.getId() == showSignupLink.getId()) {
                trackScreen(getAccountScreenName());
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_left);
                viewSwitcher.setInAnimation(inAnimation);
                viewSwitcher.setOutAnimation(outAnimation);
                viewSwitcher.showNext();
            } else if (view.getId() == otherLoginLink.getId() || view.getId() == rememberMeLayout.getId()) {
                if (facebookEnabled) {
                    loginWithFacebook();
                }
            } else if (view.getId() == forgotPasswordLink.getId()) {
                // This dialog is dismissed before the AuthDialog from createForgotPasswordDialog
                // is shown.
                dismissSafely(SignInDialog.this);
                createForgotPasswordDialog().show();
            } else if (view.getId() == clickableArea.getId()) {
                dismissSafely(SignInDialog.this);
            } else if (view.getId() == privacyLink.getId() || view.getId() == privacyText.getId()) {
                // Opens the privacy or terms address in whatever app handles ACTION_VIEW for it,
                // starting from the dialog's context.
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL));
                getContext().startActivity(browse);
            } else if (view.getId() == termsLink.getId() || view.getId() == termsText.getId()) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_URL));
                getContext().startActivity(browse);
            }
        }
    };
    private AutoCompleteTextView emailInput;
    private EditText passwordInput;
    private ViewSwitcher viewSwitcher;
    private Animation inAnimation, outAnimation;
    private static final String TERMS_URL = "http://www.legal.example/en/legal_notices.html#term_condition";
    private static final String PRIVACY_URL = "http://www.legal.example/en/legal_notices.html#privacy";

    /**
     * Applies the dialog theme through super, then init builds the views. rememberme is kept and
     * reported back on success.
     */
    public SignInDialog(FragmentActivity activity, LoginListener callback, boolean rememberme) {
        super(activity, R.style.SignInDialogTheme);
        init(activity, callback, rememberme);
    }

    /**
     * Skips a null or already-visible dialog, and shows only while the activity is set and not
     * finishing. This way a late network callback never shows a window on a closing activity.
     */
    private void showDialogIfAlive(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * screenName holds the server's 403 message, which is passed to DialogHelper right after the
     * title. Strings come from the application context's resources. On confirm, an email flow
     * signs in again with the stored email and password, and a Facebook flow registers with the
     * stored token. Both routes report to defaultCallback.
     */
    private void showRegisterPrompt(final String screenName) {
        Resources resources = AppConfig.getInstance().getApplicationContext().getResources();
        String cancelText = resources.getString(R.string.cancel);
        String registerText = resources.getString(R.string.register);
        String title = resources.getString(R.string.register_prompt_title);

        DialogHelper.showConfirmDialog(activity, true, title, screenName, registerText, cancelText, true, false, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!pendingRegistration) {
                    signInWithCredentials(email, password, defaultCallback);
                } else {
                    // Registers with the stored Facebook token, the default first name resource,
                    // the device id, the Facebook client type, TRUE and an empty scope list, in
                    // that parameter order.
                    registerWithCredentials(token, getContext().getResources().getString(R.string.default_first_name), NetworkChecker.getDeviceId(), ApiConstants.FACEBOOK_CLIENT_TYPE, Boolean.TRUE, Collections.<String>emptyList(), defaultCallback);
                }
            }
        }, null);
    }

    /**
     * Only builds the dialog. Callers show it through showDialogIfAlive so that the activity-alive
     * check applies.
     */
    private ProgressDialog createLoadingDialog(String title, String message) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * With no network it only shows a toast, and facebookEnabled stays true so the user can tap
     * again. The Facebook result is not handled here. onFacebookLoginSuccess is the entry that
     * continues the flow with a LoginResult.
     */
    private void loginWithFacebook() {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before the request so that repeated taps cannot open a second Facebook login.
        facebookEnabled = false;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Creates a new AuthDialog on each call and keeps it in forgotPasswordDialog. The caller is
     * responsible for showing it.
     */
    private Dialog createForgotPasswordDialog() {
        forgotPasswordDialog = new AuthDialog(activity, callback);
        forgotPasswordDialog.setCanceledOnTouchOutside(false);

        return forgotPasswordDialog;
    }

    /**
     * requestWindowFeature has to run before setContentView, which initViews calls. Android
     * rejects window features requested after content is set, so the order of these lines matters.
     * The sign-in screen view is tracked at construction time, not when the dialog is shown.
     */
    private void init(FragmentActivity activity, LoginListener callback, boolean rememberme) {
        rememberMe = rememberme;
        this.activity = activity;
        this.callback = callback;
        getWindow().getAttributes().windowAnimations = R.style.SignInDialogAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        trackScreen(getSignInScreenName());
    }

    /**
     * Post-sign-in chain for the email path. The steps are settings, then getMe, then profile and
     * list, then saving the session, then corporate data, then persisting the token, then
     * verifyAccountAndProceed. The cached and the fresh settings callbacks run the same steps, so
     * one sign-in can run the chain twice if both fire.
     */
    private void saveUserSession(final UserSignedRequest result, final UserContext<UserSession> user, final String email) {
        ApiClient.instance.getServices().getAuthService().getSettings(result.getData(), new ApiCallback<SettingsRequest>() {
            @Override
            public void onCachingBody(SettingsRequest settingsRequest) {
                loadAccountData(result, settingsRequest, new ServiceResultListener() {
                    @Override
                    public void onSuccess(MeRequest meResponse) {
                        // The effective app code is stored globally, and the me-service user id is
                        // copied into the sign-in data before that data is saved as the session.
                        AppConfig.getInstance().setEffectiveAppCode(meResponse.getData().getEffectiveAppCode());
                        result.getData().setUserId(meResponse.getData().getMelnevexMeUserId());
                        loadUserProfile(result, new ApiCallback<ListRequest>() {
                            @Override
                            public void onComplete(ListRequest listRequest) {
                                // A test user from the list response gets flagged before
                                // saveSession, so the saved session carries the flag.
                                if (listRequest.getData().isTestUser()) {
                                    result.getData().markFlagged();
                                }
                                String name = meResponse.getData().getEffectiveAppCode();
                                // The session is keyed by the email the user typed, which was
                                // captured before the request started.
                                UserSession userSession = new UserSession(email);
                                userSession.setLoginType(LoginType.Melnevex);
                                ClientMeService.getInstance().saveSession(userSession, result.getData(), true, false);
                                // These calls read the account back through getUserContext, so
                                // they only work after saveSession on the line above.
                                ClientMeService.getInstance().getUserContext().getAccount().getToken().refreshExpireTime();
                                ClientMeService.getInstance().getUserContext().getAccount().setProfileDetail(settingsRequest.getData());
                                ClientMeService.getInstance().getUserContext().getAccount().setEffectiveAppCode(name);

                                // Both outcomes end in persistUserToken and
                                // verifyAccountAndProceed, so a failed corporate lookup does not
                                // block sign-in.
                                UserCorporateRequest.create().requestCorporateInstance(getContext(), new UserCorporateRequest.CorporateCallback() {
                                    @Override
                                    public void onError(ApiError error) {
                                        persistUserToken();
                                        verifyAccountAndProceed(getContext(), result);
                                    }

                                    @Override
                                    public void onSuccess(PermissionDetailsResponse response) {
                                        // Corporate info is stored even when it is null. The
                                        // server update is only sent when it is not null.
                                        ClientMeService.getInstance().getUserContext().getAccount().setCorporateInfo(response.getData());
                                        if (response.getData() != null) {
                                            AuthorInfo authorInfo = ClientMeService.getInstance().getUserContext().getAccount().getToken();
                                            // The update's result is only logged and is not waited
                                            // for. Persisting and verifying continue right after
                                            // the request is issued.
                                            ApiClient.instance.getServices().getCorporateService().updateCorporateData(authorInfo, new ApiCallback<PermissionResultResponse>() {
                                                @Override
                                                public void onCachingBody(PermissionResultResponse permissionResultResponse) {
                                                    LogUtil.e("pzd40", "set corp data update success");
                                                }

                                                @Override
                                                public void onComplete(PermissionResultResponse permissionResultResponse) {
                                                    LogUtil.e("pzd40", "set corp data update success");
                                                }

                                                @Override
                                                public void onTokenExpired(String message) {
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    LogUtil.e("pzd40", "set corp data update failed");
                                                }
                                            });
                                        }

                                        // The token gets the me-service user id before
                                        // persistUserToken, so the stored JSON includes it.
                                        ClientMeService.getInstance().getUserContext().getAccount().getToken().setUserId(meResponse.getData().getMelnevexMeUserId());
                                        persistUserToken();
                                        verifyAccountAndProceed(getContext(), result);
                                    }
                                });
                            }

                            @Override
                            public void onCachingBody(ListRequest listRequest) {
                            }

                            @Override
                            public void onTokenExpired(String message) {

                            }

                            // A profile or list failure closes the loading dialog without a
                            // message, and the sign-in dialog stays open for another try.
                            @Override
                            public void onError(ApiError error) {
                                dismissSafely(loadingDialog);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A getMe failure shows the server message, then closes the loading
                        // dialog.
                        DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);

                        dismissSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onComplete(SettingsRequest settingsRequest) {
                loadAccountData(result, settingsRequest, new ServiceResultListener() {
                    @Override
                    public void onSuccess(MeRequest meResponse) {
                        AppConfig.getInstance().setEffectiveAppCode(meResponse.getData().getEffectiveAppCode());
                        result.getData().setUserId(meResponse.getData().getMelnevexMeUserId());
                        loadUserProfile(result, new ApiCallback<ListRequest>() {
                            @Override
                            public void onComplete(ListRequest listRequest) {
                                if (listRequest.getData().isTestUser()) {
                                    result.getData().markFlagged();
                                }
                                String name = meResponse.getData().getEffectiveAppCode();
                                UserSession userSession = new UserSession(email);
                                userSession.setLoginType(LoginType.Melnevex);
                                ClientMeService.getInstance().saveSession(userSession, result.getData(), true, false);
                                ClientMeService.getInstance().getUserContext().getAccount().getToken().refreshExpireTime();
                                ClientMeService.getInstance().getUserContext().getAccount().setProfileDetail(settingsRequest.getData());
                                ClientMeService.getInstance().getUserContext().getAccount().setEffectiveAppCode(name);
                                UserCorporateRequest.create().requestCorporateInstance(getContext(), new UserCorporateRequest.CorporateCallback() {
                                    @Override
                                    public void onError(ApiError error) {
                                        persistUserToken();
                                        verifyAccountAndProceed(getContext(), result);
                                    }

                                    @Override
                                    public void onSuccess(PermissionDetailsResponse response) {
                                        ClientMeService.getInstance().getUserContext().getAccount().setCorporateInfo(response.getData());
                                        if (response.getData() != null) {
                                            AuthorInfo authorInfo = ClientMeService.getInstance().getUserContext().getAccount().getToken();
                                            ApiClient.instance.getServices().getCorporateService().updateCorporateData(authorInfo, new ApiCallback<PermissionResultResponse>() {
                                                @Override
                                                public void onCachingBody(PermissionResultResponse permissionResultResponse) {
                                                    LogUtil.e("pzd40", "set corp data update success");
                                                }

                                                @Override
                                                public void onComplete(PermissionResultResponse permissionResultResponse) {
                                                    LogUtil.e("pzd40", "set corp data update success");
                                                }

                                                @Override
                                                public void onTokenExpired(String message) {
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    LogUtil.e("pzd40", "set corp data update failed");
                                                }
                                            });
                                        }
                                        ClientMeService.getInstance().getUserContext().getAccount().getToken().setUserId(meResponse.getData().getMelnevexMeUserId());
                                        persistUserToken();
                                        verifyAccountAndProceed(getContext(), result);
                                    }
                                });
                            }

                            @Override
                            public void onCachingBody(ListRequest listRequest) {
                            }

                            @Override
                            public void onTokenExpired(String message) {

                            }

                            @Override
                            public void onError(ApiError error) {
                                dismissSafely(loadingDialog);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);

                        dismissSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onTokenExpired(String message) {

            }

            // A settings failure closes the loading dialog. Code 503 is silent, and any other code
            // shows its message in a short toast.
            @Override
            public void onError(ApiError error) {
                dismissSafely(loadingDialog);
                if (error.getCode() != 503) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores an action for the listener's onContentReceived, run after a successful sign-in.
     */
    public void setPendingCallback(boolean hasPending, String pendingTag, BookMetadata pendingListener) {
        hasPendingCallback = hasPending;
        this.pendingTag = pendingTag;
        this.pendingListener = pendingListener;
    }

    /**
     * Wraps the auth service's signIn with the device id and an empty scope list, and forwards
     * cached, complete and error results to the caller. Token expiry is dropped, so in that case
     * the caller hears nothing.
     */
    public void signInWithCredentials(String email, String password, final ApiCallback<UserSignedRequest> callback) {
        ApiClient.instance.getServices().getAuthService().signIn(email, password, NetworkChecker.getDeviceId(), Collections.<String>emptyList(), new ApiCallback<UserSignedRequest>() {
            @Override
            public void onCachingBody(UserSignedRequest result) {
                callback.onCachingBody(result);
            }

            @Override
            public void onComplete(UserSignedRequest result) {
                callback.onComplete(result);
            }

            @Override
            public void onTokenExpired(String message) {
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Forwards every argument to the auth service's register in the same order, and passes results
     * on the same way signInWithCredentials does. Token expiry again never reaches the caller.
     */
    public void registerWithCredentials(String token, String firstname, String birthday, String gender, Boolean register, List<String> scopes, final ApiCallback<UserSignedRequest> callback) {
        ApiClient.instance.getServices().getAuthService().register(token, firstname, birthday, gender, register, scopes, new ApiCallback<UserSignedRequest>() {
            @Override
            public void onCachingBody(UserSignedRequest result) {
                callback.onCachingBody(result);
            }

            @Override
            public void onComplete(UserSignedRequest result) {
                callback.onComplete(result);
            }

            @Override
            public void onTokenExpired(String message) {
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Final success handler for both email and Facebook sign-in, despite its name. It closes the
     * loading dialog and this dialog, reports LoginType.Melnevex with the rememberMe flag, then
     * fires the pending action if one was set.
     */
    private LoginResultCallback<UserSignedRequest> registerCallback = new LoginResultCallback<UserSignedRequest>() {
        @Override
        public void onSuccess(UserSignedRequest authorInfo) {
            dismissSafely(loadingDialog);
            dismissSafely(SignInDialog.this);
            callback.onLoginSuccess(LoginType.Melnevex, rememberMe);
            if (hasPendingCallback) {
                callback.onContentReceived(pendingTag, pendingListener);
            }
        }

        // 401 and 403 get fixed toast texts, 503 is silent, and any other code shows the server
        // message. The loading dialog is closed first in every case, but the sign-in dialog stays
        // open.
        @Override
        public void onFailure(ApiError authError) {
            dismissSafely(loadingDialog);
            if (authError.getCode() == 401) {
                Toast.makeText(getContext(), "UnAuthorize", Toast.LENGTH_LONG).show();
            } else if (authError.getCode() == 403) {
                Toast.makeText(getContext(), "Invalid User", Toast.LENGTH_LONG).show();
            } else if (authError.getCode() == 503) {
                //do nothing
            } else {
                Toast.makeText(getContext(), authError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Result handler for the register prompt. A cached or fresh success opens the
     * registered-devices dialog, and an error shows a toast only when both the error and its
     * message are non-null.
     */
    private ApiCallback<UserSignedRequest> defaultCallback = new ApiCallback<UserSignedRequest>() {

        @Override
        public void onTokenExpired(String message) {

        }

        @Override
        public void onError(ApiError error) {
            if (error != null && error.getMessage() != null) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete(UserSignedRequest result) {
            showDeviceManage(result);
        }

        @Override
        public void onCachingBody(UserSignedRequest result) {
            showDeviceManage(result);
        }
    };

    /**
     * The only way in this class to turn Facebook login back on after loginWithFacebook turned it
     * off.
     */
    public void setFacebookEnabled(boolean enabled) {
        facebookEnabled = enabled;
    }

    /**
     * Returns a new mutable copy, which is empty when nothing is saved yet. The copy matters
     * because rememberUsername adds to the returned set, and SharedPreferences does not allow
     * changes to the set it hands out. prefs must already be opened by initViews.
     */
    public Set<String> getRememberedEmails() {
        Set<String> cache = new HashSet<>();
        cache.addAll(prefs.getStringSet(userNameKey, new HashSet<String>()));
        return cache;
    }

    @Override
    public void onBackPressed() {
        // Any page other than the first slides back one page with the mirrored animations and
        // keeps the dialog open.
        if (viewSwitcher.getDisplayedChild() != 0) {
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_left);
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
            viewSwitcher.setInAnimation(inAnimation);
            viewSwitcher.setOutAnimation(outAnimation);
            viewSwitcher.showPrevious();
        } else {
            // On the first page, the listener hears onLoginFailed only if no user is logged in.
            // Any exception from that check is swallowed so the dialog still closes through super.
            try {
                if (!ClientMeService.getInstance().getUserContext().isLoggedIn()) {
                    callback.onLoginFailed();

                }
            } catch (Exception e) {

            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * setContentView has to come before the findViewById calls, and prefs has to be opened before
     * setupEmailHistory reads the remembered emails. The window is stretched to fill both width
     * and height.
     */
    public void initViews() {
        ResourceUtils.getLocalizedString(activity, R.string.sign_in_label);
        setContentView(R.layout.dialog_signin_v3);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        emailInput = (AutoCompleteTextView) findViewById(R.id.et_email);
        setupEmailHistory(emailInput);

        passwordInput = (EditText) findViewById(R.id.et_password);

        // Enter on the password field runs the same validation as the login button. Only the
        // key-down event counts, so the key-up that follows does not sign in a second time.
        // Returning true consumes the key, and all other keys pass through.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    validateAndSignIn();

                    return true;
                }
                return false;
            }
        });

        registerLink = (TextView) findViewById(R.id.signup_link);

        emailLayout = (LinearLayout) findViewById(R.id.layout_email);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        clickableArea = (LinearLayout) findViewById(R.id.clickable_area);
        privacyLink = (TextView) findViewById(R.id.privacy_tv);
        termsLink = (TextView) findViewById(R.id.terms_tv);
        privacyText = (TextView) findViewById(R.id.privacy);
        termsText = (TextView) findViewById(R.id.terms);

        rememberMeLayout = (LinearLayout) findViewById(R.id.layout_rememberme);
        // The remember-me row is shown and clickable only when the show_remember_me boolean
        // resource is true. When hidden, it gets no listener.
        if (getContext().getResources().getBoolean(R.bool.show_remember_me)) {
            rememberMeLayout.setVisibility(View.VISIBLE);
            rememberMeLayout.setOnClickListener(onClickListener);
        } else {
            rememberMeLayout.setVisibility(View.GONE);
        }

        // Feature flag that centers the email row and vertically centers the password row.
        if (FeatureFlags.LAYOUT_GRAVITY) {
            emailLayout.setGravity(Gravity.CENTER);
            passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        Button loginButton = (Button) findViewById(R.id.btn_login);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.vs_viewflipper);
        showSignupLink = (TextView) findViewById(R.id.tv_showsignin);
        otherLoginLink = (TextView) findViewById(R.id.other_login);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotpassword);
        forgotPasswordLink.setOnClickListener(onClickListener);
        otherLoginLink.setOnClickListener(onClickListener);
        showSignupLink.setOnClickListener(onClickListener);
        registerLink.setOnClickListener(onClickListener);
        loginButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        clickableArea.setOnClickListener(onClickListener);
        // Only these four views are null-checked before the listener is attached. The other views
        // are used directly.
        if (privacyLink != null) {
            privacyLink.setOnClickListener(onClickListener);
        }

        if (termsLink != null) {
            termsLink.setOnClickListener(onClickListener);
        }

        if (privacyText != null) {
            privacyText.setOnClickListener(onClickListener);
        }

        if (termsText != null) {
            termsText.setOnClickListener(onClickListener);
        }
    }

    /**
     * Adds currentUserName to the saved set, where a repeated email collapses into one entry, and
     * sets the remember flag. apply writes to disk in the background, but it updates the in-memory
     * preferences at once, so the setupEmailHistory call that follows in signInWithEmail already
     * sees the new email.
     */
    public void rememberUsername() {
        Set<String> usernames = getRememberedEmails();
        usernames.add(currentUserName);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet(userNameKey, usernames);
        edit.putBoolean(rememberKey, true);
        edit.apply();
    }

    /**
     * Returns with no callback when the user context is not logged in, so nothing downstream runs.
     * Otherwise the permission fetch result is ignored: success and error both go on to
     * checkConsent with the same sign-in result.
     */
    public void verifyAccountAndProceed(Context context, UserSignedRequest twitterInfo) {
        if (!ClientMeService.getInstance().getUserContext().isLoggedIn()) return;
        final UserSignedRequest tmp = twitterInfo;

        UserPermissionsRequest.create().fetchUserPermissions(context, new UserPermissionsRequest.UserPermissionsListener() {
            @Override
            public void onError(ApiError error) {
                checkConsent(tmp);
            }

            @Override
            public void onSuccess(PermissionRequest permissionRequest) {
                checkConsent(tmp);
            }
        });
    }

    /**
     * Entry point for the Facebook path. It keeps the LoginResult and loads the Graph profile for
     * its email.
     */
    public void onFacebookLoginSuccess(LoginResult val) {
        loginResult = val;
        fetchFacebookProfile(val);
    }

    /**
     * Dismisses only a non-null dialog that is showing, and swallows any exception dismiss throws,
     * so callers can use it on dialogs that may already be gone.
     */
    final void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The device check's authorized flag is not read, and the chain always moves on to
     * checkAccountService.
     */
    private void checkConsent(final UserSignedRequest result) {
        DeviceService.getInstance().checkDevice(new DeviceCheckCallback() {
            @Override
            public void onResult(boolean authorized) {
                checkAccountService(result);
            }
        });
    }

    /**
     * Last step of the chain. The remaining-dates fetch result is not used, and success and error
     * both close the loading dialog and call registerCallback.onSuccess.
     */
    private void checkAccountService(final UserSignedRequest result) {
        DateRemainingRequest.create().fetchDateRemaining(getContext(), new DateRemainingRequest.DateRemainingListener() {
            @Override
            public void onError(ApiError error) {
                dismissSafely(loadingDialog);
                registerCallback.onSuccess(result);
            }

            @Override
            public void onSuccess(BadgeList badgeList) {
                dismissSafely(loadingDialog);
                registerCallback.onSuccess(result);
            }
        });
    }

    /**
     * Uses its own local loading dialog rather than the loadingDialog field, and dismisses it as
     * soon as the Graph callback arrives. A null profile object ends the flow silently.
     */
    private void fetchFacebookProfile(final LoginResult val) {
        final Dialog dialog = createLoadingDialog("Loading", "Please Wait");
        showDialogIfAlive(dialog);
        GraphRequest request = GraphRequest.newMeRequest(
            val.getAccessToken(),
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(
                    JSONObject object,
                    GraphResponse response) {
                    dismissSafely(dialog);

                    if (object != null) {
                        String emailAddr;
                        try {
                            // A profile without an email throws JSONException here. An alert then
                            // opens on the current activity and the flow stops before the backend
                            // is called.
                            emailAddr = object.getString("email");
                        } catch (JSONException je) {
                            je.printStackTrace();
                            DialogHelper.createAlertDialog(AppConfig.getInstance().getCurrentActivity(), false, AppConfig.getInstance().getCurrentActivity().getResources().getString(R.string.facebook_email_error_title), AppConfig.getInstance().getCurrentActivity().getResources().getString(R.string.facebook_email_error_message), AppConfig.getInstance().getCurrentActivity().getResources().getString(R.string.facebook_email_error_button), null, false, true, null, null, null).show();
                            return;
                        }
                        facebookEmail = emailAddr;

                        // If this dialog was closed while the Graph request was running, the flow
                        // stops and no backend sign-in is made.
                        if (!isShowing()) {
                            return;
                        }
                        signInWithFacebookToken(val.getAccessToken().getToken());
                    }
                }
            });
        // Asks Graph for several profile fields, but only email is read from the response.
        Bundle parameters = new Bundle();
        parameters.putString(
            "fields",
            "id,name,email,gender, birthday"
        );
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Serializes the current account to JSON and saves it in app preferences. It must run after
     * saveSession and the setters on the account, so that the stored copy includes their values.
     */
    final void persistUserToken() {
        String tokenString = ClientMeService.getInstance().getUserContext().getAccount().toJson().toString();
        AppPreferences.saveObToken(AppConfig.getInstance().getApplicationContext(), tokenString);
    }

    /**
     * Opens the registered-devices dialog for the signed-in data. When it reports dismiss as true,
     * the last sign-in is retried: the email path refills both fields and signs in again, and the
     * Facebook path reuses the stored token. A false result does nothing.
     */
    private void showDeviceManage(UserSignedRequest result) {
        RegisteredDevicesDialog devicesDialog = RegisteredDevicesDialog.newInstance(true);
        devicesDialog.setUser(result.getData());
        devicesDialog.setDismissCallback(new RegisteredDevicesDialog.DismissCallback() {
            @Override
            public void onResult(boolean dismiss) {
                if (dismiss) {
                    if (!pendingRegistration) {
                        emailInput.setText(email);
                        passwordInput.setText(password);

                        signInWithEmail(email, password, SignInDialog.this);
                    } else {
                        signInWithFacebookToken(token);
                    }
                }
            }
        });
        devicesDialog.show(activity.getSupportFragmentManager(), "device_manage_from_signin");
    }

    /**
     * Stores the token for later retries and makes the new progress dialog the shared
     * loadingDialog, which is what the rest of the chain later dismisses.
     */
    private void signInWithFacebookToken(String token) {
        this.token = token;
        final Dialog dialog = createLoadingDialog("Loading", "Signin....");
        showDialogIfAlive(loadingDialog = dialog);

        ApiClient.instance.getServices().getAuthService().signInWithFacebook(token, ResourceUtils.getLocalizedString(activity, R.string.default_first_name), NetworkChecker.getDeviceId(), ApiConstants.FACEBOOK_CLIENT_TYPE, true, Collections.<String>emptyList(), new ApiCallback<UserSignedRequest>() {
            @Override
            public void onCachingBody(UserSignedRequest result) {
                // The new-user notice goes to the listener before the session chain starts,
                // whether the response was cached or fresh.
                if (result.getData().isNewUser()) {
                    callback.onNewUserSignUp(facebookEmail, "Facebook");
                }
                loadUserSession(result);
            }

            @Override
            public void onComplete(UserSignedRequest result) {
                if (result.getData().isNewUser()) {
                    callback.onNewUserSignUp(facebookEmail, "Facebook");
                }
                loadUserSession(result);
            }

            @Override
            public void onTokenExpired(String message) {
            }

            // 401 is silent. 403 switches to the registration route and opens the register prompt
            // with the server message. Code 991 uses the error_code_991 string, and anything else
            // shows the plain text "Error".
            @Override
            public void onError(ApiError error) {
                dismissSafely(loadingDialog);
                if (error.getCode() == 401) {
                    // 401 is ignored
                } else if (error.getCode() == 403) {
                    pendingRegistration = true;
                    showRegisterPrompt(error.getMessage());
                } else {

                    String message = "Error";
                    if (error.getCode() == 991) {
                        message = activity.getResources().getString(R.string.error_code_991);
                    }
                    DialogHelper.showMessage(activity, message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Text is not trimmed, so a field holding only spaces passes the empty check. For example, "
     * " gets through. The accepted values are stored in email and password for retries.
     */
    private void validateAndSignIn() {

        if (emailInput.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Email", Toast.LENGTH_SHORT).show();

            return;
        }

        if (passwordInput.getText().toString().isEmpty()) {

            Toast.makeText(getContext(), "Please fill out Password", Toast.LENGTH_SHORT).show();

            return;
        }

        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();
        signInWithEmail(email, password, SignInDialog.this);
    }

    /**
     * Makes the new progress dialog the shared loadingDialog, requests the ME_102 scope with the
     * email client type and device id, and captures the typed email for the session.
     */
    private void signInWithEmail(String email, String password, Dialog dialog) {

        Log.d("20210514", "SigninDialog" + " signinV3");

        final Dialog loadingDialog = createLoadingDialog("Loading", "Please Wait");
        showDialogIfAlive(this.loadingDialog = loadingDialog);

        final UserContext<UserSession> userContext = ClientMeService.getInstance().getUserContext();
        final String username = email;
        List<String> scopes = new ArrayList<>();
        scopes.add("ME_102");

        ApiClient.instance.getServices().getAuthService().signInWithEmail(email, password, ApiConstants.EMAIL_CLIENT_TYPE, NetworkChecker.getDeviceId(), scopes, new ApiCallback<UserSignedRequest>() {
            // A cached or fresh success saves the session, remembers the email, refreshes the
            // suggestions and clears the password field. Only the fresh response also logs the
            // LOGIN event to AppsFlyer.
            @Override
            public void onCachingBody(UserSignedRequest result) {
                saveUserSession(result, userContext, username);
                rememberUsername();
                setupEmailHistory(emailInput);
                passwordInput.setText("");
            }

            @Override
            public void onComplete(UserSignedRequest result) {
                saveUserSession(result, userContext, username);
                rememberUsername();
                setupEmailHistory(emailInput);
                passwordInput.setText("");
                Log.d("20210514", "SigninDialog" + " signinV3 onComplete");
                Map<String, Object> afSignupValues = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().logEvent(activity, "LOGIN", null);
            }

            // Token expiry closes the loading dialog, resets the retry route to email and shows
            // the message.
            @Override
            public void onTokenExpired(String message) {
                dismissSafely(SignInDialog.this.loadingDialog);
                pendingRegistration = false;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ApiError error) {

                dismissSafely(SignInDialog.this.loadingDialog);
                // A 403 opens the register prompt on the email route and also shows the message as
                // a toast. Any other error only shows the toast.
                if (error.getCode() == 403) {
                    pendingRegistration = false;
                    showRegisterPrompt(error.getMessage());
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Rebuilds the autocomplete list from preferences on each call. Because the emails come out of
     * a HashSet, the order of the suggestions is not fixed.
     */
    private void setupEmailHistory(AutoCompleteTextView textView) {
        Set<String> cache = new HashSet<>();
        cache.addAll(getRememberedEmails());
        List<String> usernames = new ArrayList<>(cache);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_text, usernames);
        textView.setAdapter(adapter);
    }

    /**
     * Result of loadAccountData: onSuccess carries the me-service response and onFailure carries
     * the error. Token expiry is never delivered through it.
     */
    public interface ServiceResultListener {

        void onSuccess(MeRequest meResponse);

        void onFailure(ApiError error);
    }

    /**
     * Analytics screen name sent when the user moves to the second page of the switcher.
     */
    private String getAccountScreenName() {
        return "sign-in-melnevex";
    }

    /**
     * Analytics screen name sent once when the dialog is constructed.
     */
    private String getSignInScreenName() {
        return "sign-in";
    }

    /**
     * Casts the activity's application to AnalyticsApplication, which throws ClassCastException
     * for any other Application class, then sends one screen-view hit on the app tracker.
     */
    private void trackScreen(String screenName) {
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Post-sign-in chain for the Facebook path. Unlike saveUserSession, it stores no effective app
     * code and runs no corporate step, keys the session by the email from the settings response,
     * and checks that settings call succeeded only after the profile loads.
     */
    private void loadUserSession(final UserSignedRequest result) {
        ApiClient.instance.getServices().getAuthService().getSettings(result.getData(), new ApiCallback<SettingsRequest>() {
            @Override
            public void onCachingBody(SettingsRequest settingsRequest) {
                loadAccountData(result, settingsRequest, new ServiceResultListener() {
                    @Override
                    public void onSuccess(MeRequest meResponse) {
                        result.getData().setUserId(meResponse.getData().getMelnevexMeUserId());
                        loadUserProfile(result, new ApiCallback<ListRequest>() {
                            @Override
                            public void onComplete(ListRequest userProfileResponseRequest) {
                                if (userProfileResponseRequest.getData().isTestUser()) {
                                    result.getData().markFlagged();
                                }
                                // A failed settings response closes the loading dialog, shows its
                                // error and stops before the session is saved or the account checks run.
                                if (!settingsRequest.isSuccess()) {
                                    dismissSafely(loadingDialog);
                                    Toast.makeText(getContext(), settingsRequest.getError().getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The session email comes from the settings response, not from the
                                // Graph profile.
                                UserSession userSession = new UserSession(settingsRequest.getData().getEmailAddress());
                                ClientMeService.getInstance().saveSession(userSession, result.getData(), true, false);
                                ClientMeService.getInstance().getUserContext().getAccount().getToken().refreshExpireTime();
                                ClientMeService.getInstance().getUserContext().getAccount().setProfileDetail(settingsRequest.getData());

                                persistUserToken();
                                verifyAccountAndProceed(getContext(), result);
                            }

                            @Override
                            public void onCachingBody(ListRequest listRequest) {
                            }

                            @Override
                            public void onTokenExpired(String message) {

                            }

                            @Override
                            public void onError(ApiError error) {
                                dismissSafely(loadingDialog);
                            }
                        });
                    }

                    // A getMe failure maps code 991 to its resource string and anything else to
                    // the plain text "Error", then closes the loading dialog.
                    @Override
                    public void onFailure(ApiError error) {
                        String message = "Error";
                        if (error.getCode() == 991) {
                            message = activity.getResources().getString(R.string.error_code_991);
                        }
                        DialogHelper.showMessage(activity, message, Toast.LENGTH_LONG);
                        dismissSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onComplete(SettingsRequest settingsRequest) {
                // Same steps as the cached-body branch above, run for the fresh settings response.
                loadAccountData(result, settingsRequest, new ServiceResultListener() {
                    @Override
                    public void onSuccess(MeRequest meResponse) {
                        result.getData().setUserId(meResponse.getData().getMelnevexMeUserId());
                        loadUserProfile(result, new ApiCallback<ListRequest>() {
                            @Override
                            public void onComplete(ListRequest userProfileResponseRequest) {
                                if (userProfileResponseRequest.getData().isTestUser()) {
                                    result.getData().markFlagged();
                                }
                                if (!settingsRequest.isSuccess()) {
                                    dismissSafely(loadingDialog);
                                    Toast.makeText(getContext(), settingsRequest.getError().getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                UserSession userSession = new UserSession(settingsRequest.getData().getEmailAddress());
                                ClientMeService.getInstance().saveSession(userSession, result.getData(), true, false);
                                ClientMeService.getInstance().getUserContext().getAccount().getToken().refreshExpireTime();
                                ClientMeService.getInstance().getUserContext().getAccount().setProfileDetail(settingsRequest.getData());

                                persistUserToken();
                                verifyAccountAndProceed(getContext(), result);
                            }

                            @Override
                            public void onCachingBody(ListRequest listRequest) {
                            }

                            @Override
                            public void onTokenExpired(String message) {

                            }

                            @Override
                            public void onError(ApiError error) {
                                dismissSafely(loadingDialog);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        String message = "Error";
                        if (error.getCode() == 991) {
                            message = activity.getResources().getString(R.string.error_code_991);
                        }
                        DialogHelper.showMessage(activity, message, Toast.LENGTH_LONG);
                        dismissSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onTokenExpired(String message) {

            }

            // A settings request error closes the loading dialog without a message.
            @Override
            public void onError(ApiError error) {
                dismissSafely(loadingDialog);
            }
        });
    }

    /**
     * Calls the me service with the sign-in data and its access token. The settings argument is
     * passed through untouched. A cached and a fresh response each call onSuccess, so the listener
     * may run twice, and token expiry is not forwarded.
     */
    final void loadAccountData(final UserSignedRequest result, SettingsRequest settingsRequest, final ServiceResultListener listener) {
        ApiClient.instance.getServices().getMeService().getMe(result.getData(), result.getData().getAccessToken(), new ApiCallback<MeRequest>() {

            @Override
            public void onCachingBody(MeRequest meResponse) {
                listener.onSuccess(meResponse);
            }

            @Override
            public void onComplete(MeRequest meResponse) {
                listener.onSuccess(meResponse);
            }

            @Override
            public void onTokenExpired(String message) {

            }

            @Override
            public void onError(ApiError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * The global-test flag is copied into the sign-in result before the list request. The numeric
     * id is sent as text, for example 12345 becomes "12345". A profile error is passed to the
     * caller's callback; token expiry never reaches it, so the chain stops with the loading dialog open.
     */
    final void loadUserProfile(final UserSignedRequest response, final ApiCallback<ListRequest> callback) {
        ApiClient.instance.getServices().getAuthService().getUserProfile(response.getData(), response.getData().getNumericId(), new ApiCallback<UserProfileResponse>() {
            @Override
            public void onComplete(UserProfileResponse userProfileResponseRequest) {
                if (userProfileResponseRequest.getData().isGlobalTest()) {
                    response.getData().setGlobalTest(true);
                }
                ApiClient.instance.getServices().getList(response.getData().getNumericId() + "", AppConfig.getInstance().getAppKey(), response.getData().getAccessToken(), callback);
            }

            @Override
            public void onCachingBody(UserProfileResponse userProfileResponseRequest) {
                if (userProfileResponseRequest.getData().isGlobalTest()) {
                    response.getData().setGlobalTest(true);
                }
                ApiClient.instance.getServices().getList(response.getData().getNumericId() + "", AppConfig.getInstance().getAppKey(), response.getData().getAccessToken(), callback);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    /**
     * Pager adapter with one page per image id, so getCount is 3 and positions run from 0 to 2.
     * Each page is a new full-size ImageView added to the container and returned as the page key,
     * which is why isViewFromObject compares by identity and destroyItem removes the same object.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        int[] imageResIds = new int[]{
            R.drawable.playslide1,
            R.drawable.playslide2,
            R.drawable.playslide3
        };

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());

            imageView.setImageResource(imageResIds[position]);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
