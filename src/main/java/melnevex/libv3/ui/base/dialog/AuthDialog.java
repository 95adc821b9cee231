/*
 * Shows a full-screen sign-up dialog that validates the form, registers an account over the API,
 * then logs in with the same email and password and loads the user's settings and "me" data before
 * reporting success. The register button checks the terms box and runs the field validators;
 * readRegistrationForm copies the inputs into fields, and registerAccount posts them. A successful
 * registration starts loginAndLoad, whose LoginCallback fetches profile detail through
 * CachedBodyCallback or CompleteBodyCallback, which call loadProfile with one of four
 * ResultListeners. Those listeners save the session and token, then call loginCallback.onSuccess,
 * which closes the dialog. Every step shares the loadingDialog field, and every error path in the
 * chain dismisses it.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ImageUtils;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthCall;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.StatusResponse;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.MeRequest;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.api.model.UserSignedRequest;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.config.LoginType;
import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.libv3.R;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.ui.base.FragmentTabs;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the form state for one registration attempt in instance fields; the static nested
 * callbacks reach back into it through explicit AuthDialog references.
 */
public class AuthDialog extends Dialog {

    /**
     * Receives onNewUserSignUp after registration succeeds and onLoginSuccess once the login and
     * profile chain finishes.
     */
    private LoginListener loginListener;
    /**
     * Kept because the registration analytics event is logged against an Activity, not a plain
     * Context.
     */
    private Activity activity;

    public AuthDialog(Activity activity, LoginListener onLoginCall) {
        // The theme comes from the dialog constructor; the window exists from here on, so
        // getWindow() below is usable.
        super(activity, R.style.registerDialogTheme);
        this.activity = activity;
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        loginListener = onLoginCall;

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the soft input mode to adjust resize
        try {
            // Adjust-resize lets the form shrink when the keyboard opens; any exception here is
            // swallowed and the dialog continues with the default mode.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {

        }

        // API level 15 and above get the main layout; older devices get the legacy layout.
        if(Build.VERSION.SDK_INT > 14) {
            setContentView(R.layout.registerDialog);
        }else{
            setContentView(R.layout.registerDialogLegacy);
        }
        // Called after setContentView so the dialog fills the whole screen rather than wrapping
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Must follow setContentView, since findViewById only finds views in the inflated layout.
        bindViews();

    }

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private RadioGroup genderGroup;
    private TextView birthDateView;
    private TextView birthDateText;
    private CheckBox termsCheckBox;
    private TextView termsLink;
    private TextView privacyLink;
    private Dialog legalDialog;
    /**
     * Package-private so the static nested callbacks can dismiss it; it stays null until
     * loginAndLoad creates it.
     */
    Dialog loadingDialog;

    /**
     * Caches every form view and routes the buttons, the birth-date view and both links to the
     * single shared clickListener.
     */
    private void bindViews() {

        firstNameField = (EditText) findViewById(R.id.firstNameInput);
        lastNameField = (EditText) findViewById(R.id.lastNameInput);
        emailField = (EditText) findViewById(R.id.emailInput);
        passwordField = (EditText) findViewById(R.id.passwordInput);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordInput);
        genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
        birthDateView = (TextView) findViewById(R.id.birthDatePicker);
        birthDateText = (TextView)findViewById(R.id.birthDateText);
        termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        termsLink = (TextView) findViewById(R.id.termsLink);
        privacyLink = (TextView) findViewById(R.id.privacyLink);

        ((Button) findViewById(R.id.cancelButton)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.registerButton)).setOnClickListener(clickListener);

        // The birth-date view opens the date picker; the two links open a web page in the browser.
        birthDateView.setOnClickListener(clickListener);
        termsLink.setOnClickListener(clickListener);
        privacyLink.setOnClickListener(clickListener);

        // Masks both password inputs so typed characters are hidden.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    /**
     * Accepts 1 to 20 characters with no space anywhere: "Ann" passes, "Mary Ann" fails on the
     * space, and a 21-letter name fails on length. Callers trim first, so leading or trailing
     * spaces are dropped before this check.
     */
    public static boolean isValidName(String name) {
        return !(TextUtils.isEmpty(name)) && name.length() >= 1 && name.length() <= 20 && !name.contains(" ");
    }

    /**
     * Accepts 4 to 20 characters with no space; "abc" fails on length and "abcd" passes. The value
     * is not trimmed, so a trailing space fails.
     */
    public static boolean isValidPassword(String password) {
        return !(TextUtils.isEmpty(password)) && password.length() >= 4 && password.length() <= 20 && !password.contains(" ");
    }

    /**
     * False for null or "", true for any other string, including one made only of spaces.
     */
    public static boolean isNotEmpty(String data) {
        return !(TextUtils.isEmpty(data));
    }

    /**
     * Holds the request started by loginUser so its callback stays attached while it runs.
     */
    private AuthCall<AuthenUserInfo> authCall;

    /**
     * Logs in through AccountManager and reports the outcome with toasts or the listener; userName
     * is also used to record the account's test-user flag.
     */
    private void loginUser(final String userName, String password) {


        authCall = AccountManager.getInstance().login(userName, password);
        authCall.setCallback(new AuthResponseCallback<AuthenUserInfo>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(ApiResponse<AuthenUserInfo> response) {

                // A transport-level success can still carry a rejected login, so the payload's own
                // IsSuccess flag decides. On success the global logged-in flag is set before the
                // listener is told.
                if (response.isSuccess()) {
                    if (response.getData().IsSuccess()) {
                        ApiConstants.setLoggedIn(true);
                        response.getData().isUserTest();
                        AccountManager.getInstance().setUserTest(userName, response.getData().isUserTest());
                        loginListener.onLoginSuccess(LoginType.Melnevex, true);
                    } else if (response.getData().getMessage().equals("Invalid Username or Password")) {
                        String msg = getContext().getString(R.string.invalidUsernameOrPassword);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getContext(), response.getData().getMessage(),
                                Toast.LENGTH_SHORT).show();
                } else if (response.getData() != null) {
                    // When the call failed but a payload came back, the known invalid-credentials
                    // text is replaced by the localized string and any other server message is
                    // shown as is.
                    if (response.getData().getMessage().equals("Invalid Username or Password")) {
                        String msg = getContext().getString(R.string.invalidUsernameOrPassword);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getContext(), response.getData().getMessage(),
                                Toast.LENGTH_SHORT).show();

                } else {
                    // With no payload at all, only the response's error message is left to show.
                    Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The callback is attached before the request starts.
        authCall.execute(getContext());
    }

    /**
     * Forces the keyboard up only when the view actually took focus; otherwise the window's input
     * mode is left unchanged.
     */
    private void focusAndShowKeyboard(View v) {

        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * year, month and dayOfMonth hold today's date, set each time the picker opens, so it starts
     * on the current day.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Starts empty and is sent as is if the user never picks a date; after a pick it holds a
     * yyyy-MM-dd string.
     */
    private String birthDate = "";
    /**
     * Reused across picks; each pick overwrites year, month and day, while the time-of-day fields
     * keep their creation values.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * The application context must be an AnalyticsApplication or the cast throws; the screen name
     * set here, "register", goes with the screen-view hit.
     */
    private void trackRegisterScreen() {
        AnalyticsApplication application = (AnalyticsApplication) MelnevexConfig.getInstance().getApplicationContext();
        Tracker t = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Each time the dialog starts it sends a screen view and marks AccountManager as active.
     */
    @Override
    protected void onStart() {
        super.onStart();
        trackRegisterScreen();
        AccountManager.getInstance().setPaused(false);
    }

    @Override
    protected void onStop() {
        // Marks AccountManager paused before the base class stops the dialog.
        AccountManager.getInstance().setPaused(true);
        super.onStop();
    }

    /**
     * Shown instead of submitting when the terms box is unchecked; its only button dismisses it.
     */
    private void showTermsRequiredDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The slide-in animation is skipped on tablets, which keep the default dialog animation.
        if (!FragmentTabs.isTablet(getContext()))
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        dialog.setContentView(R.layout.termsRequiredDialog);
        // Copies the current attributes so only width and height change, then applies them once
        // the content is set.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        ((Button) dialog.findViewById(R.id.termsOkButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Result of loadProfile: onSuccess gets the fetched MeRequest, onError the API failure.
     */
    public interface ResultListener {
        void onError(ApiError apiError);

        void onSuccess(MeRequest meRequest);
    }


    /**
     * Dispatches every click bound in bindViews by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if (view.getId() == R.id.registerButton) {

                // Terms must be accepted before any field is validated.
                if (termsCheckBox.isChecked()) {
                    // The checks short-circuit in form order, email first, so each validator that
                    // runs sets or clears its own field's error.
                    if (validateEmail() && validatePassword() && validateConfirmPassword() && validateFirstName() && validateLastName()) {

                        // Every field passed; the form is read and submitted.
                        AuthDialog.this.readRegistrationForm();
                    } else {
                        // Runs the validators again in the same order and stops at the first
                        // failing field, leaving its error shown and its input focused.
                        AuthDialog.this.validateForm();
                    }
                } else {
                    showTermsRequiredDialog();
                }


            } else if (view.getId() == R.id.cancelButton) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            } else if(view.getId() == R.id.legalNoticeButton){
                // The legal notice is its own Dialog, so it stays on screen after this one is
                // dismissed.
                showLegalNotice();
                dismiss();
            } else if (view.getId() == R.id.birthDatePicker) {

                showDatePicker();

            } else if (view.getId() == R.id.termsLink) {
                // Both links open the same legal-notice page in the browser through an ACTION_VIEW
                // intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bookstore.example/en/legal_notices.html"));
                getContext().startActivity(browserIntent);
            } else if (view.getId() == R.id.privacyLink) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bookstore.example/en/legal_notices.html"));
                getContext().startActivity(browserIntent);
            }
        }

    };

    /**
     * Stays null when neither radio button is checked; it is then passed to register as null.
     */
    private String gender;

    /**
     * Copies the inputs into fields because registerAccount's callbacks read email and password
     * after this method returns.
     */
    private void readRegistrationForm() {

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        int selectedGenderId = genderGroup.getCheckedRadioButtonId();

        // Only the two known button ids map to a value; any other checked id leaves the previous
        // gender in place.
        if (selectedGenderId == R.id.genderMale) {
            gender = "male";
        } else if (selectedGenderId == R.id.genderFemale) {
            gender = "female";
        }

        // Written before registerAccount, which reads these fields rather than taking parameters.
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        registerAccount();
    }

    private String email;
    private String password;
    private String firstName;
    private String lastName;

    /**
     * Starts a profile fetch through UserProfileRequest; neither callback acts on the result, so
     * only the request is made.
     */
    final void syncAccount(final AuthorInfo authorInfo) {
        UserProfileRequest userProfileViewModel = UserProfileRequest.create();
        userProfileViewModel.fetchUserProfile(getContext(), new UserProfileRequest.UserProfileListener() {

            @Override
            public void onSuccess(SettingsRequest settingsRequest) {

            }

            @Override
            public void onError(ApiError apiError) {

            }
        });
    }

    /**
     * Stores the current user session as JSON in preferences under the app context; it reads the
     * session that saveSession has just written.
     */
    final void saveUserId() {

        String userSession = ClientMeService.getInstance().getSession().getUserSession().toJson().toString();
        AppPreferences.saveObToken(MelnevexConfig.getInstance().getApplicationContext(), userSession);

    }

    /**
     * The screen name the analytics hit is sent under.
     */
    private String getScreenName() {
        return "register";
    }

    /**
     * Calls the session API's fetchMe with the signed request's data and access token, sending
     * every result to resultListener.
     */
    final void loadProfile(final UserSignedRequest userSignedRequest, final SettingsRequest settingsRequest, final ResultListener resultListener) {


        // Both the cached body and the complete body are passed to onSuccess, so a listener can be
        // called more than once for a single request.
        ApiClient.Companion.getInstance().getSessionApi().fetchMe(userSignedRequest.getData(), userSignedRequest.getData().getAccessToken(), new ApiCallback<MeRequest>() {
            @Override
            public void onCachingBody(MeRequest result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void onComplete(MeRequest result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                resultListener.onError(error);
            }

            @Override
            public void onTokenExpired(String id) {

            }
        });

    }


    /**
     * Final step of the login chain: on success it closes the spinner and this dialog, then
     * reports a Melnevex login to the listener.
     */
    LoginResultCallback<UserSignedRequest> loginCallback = new LoginResultCallback<UserSignedRequest>() {

        @Override
        public void onFailure(ApiError apiError) {

            loadingDialog.dismiss();

            // 401 and 403 get fixed messages; any other code shows the error's own message.
            if (apiError.getCode() == 401) {
                Toast.makeText(getContext(),"UnAuthorize", Toast.LENGTH_LONG).show();
            } else if (apiError.getCode() == 403) {
                Toast.makeText(getContext(),"Invalid User", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), apiError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSuccess(UserSignedRequest userSignedRequest) {

            // The spinner has usually been dismissed already by the calling listener; this dismiss
            // runs again.
            loadingDialog.dismiss();

            // This dialog is dismissed before the listener is told, so the listener sees it
            // closed.
            dismiss();
            loginListener.onLoginSuccess(LoginType.Melnevex, true);
        }
    };

    /**
     * First callback of the login request. Whichever body arrives, it fetches profile detail with
     * the signed request, choosing the wrapper that records which stage started the fetch.
     * userName is kept so a UserSession can be built from it later.
     */
    static class LoginCallback implements ApiCallback<UserSignedRequest> {

        final AuthDialog authDialog;
        final String userName;

        LoginCallback(AuthDialog authDialog, String userName) {
            this.authDialog = authDialog;
            this.userName = userName;
        }

        @Override
        public void onCachingBody(UserSignedRequest userSignedRequest) {

            // A cached login body starts the cached branch of the profile chain.
            ApiClient.Companion.getInstance().getAuthApi().fetchProfileDetail(userSignedRequest.getData()
                    , new CachedBodyCallback(this, userSignedRequest));
        }

        @Override
        public void onComplete(UserSignedRequest userSignedRequest) {

            // A completed login body starts the complete branch; both branches can run if both
            // callbacks fire.
            ApiClient.Companion.getInstance().getAuthApi().fetchProfileDetail(userSignedRequest.getData()
                    , new CompleteBodyCallback(this, userSignedRequest));

        }

        /**
         * On a login error the spinner is closed with no message shown, and the dialog stays open
         * for another try.
         */
        @Override
        public void onError(ApiError ohIllbError) {
            authDialog.loadingDialog.dismiss();
        }

        @Override
        public void onTokenExpired(String oldAccessToken) {


        }
    }

    /**
     * Handles profile detail fetched after a completed login body, then loads "me" data with the
     * settings it received.
     */
    static class CompleteBodyCallback implements ApiCallback<SettingsRequest> {

        final LoginCallback loginCallback;
        final UserSignedRequest signedRequest;

        CompleteBodyCallback(LoginCallback loginCallback, UserSignedRequest signedRequest) {
            this.loginCallback = loginCallback;
            this.signedRequest = signedRequest;
        }

        /**
         * Cached settings lead to the Done listener, completed settings to the Complete listener;
         * each keeps the settings for the session.
         */
        @Override
        public void onCachingBody(SettingsRequest settingsRequest) {

            loginCallback.authDialog.loadProfile(signedRequest, settingsRequest, new CompleteBodyDoneListener(this, settingsRequest));

        }

        @Override
        public void onComplete(SettingsRequest settingsRequest) {

            loginCallback.authDialog.loadProfile(signedRequest, settingsRequest, new CompleteBodyCompleteListener(this, settingsRequest));

        }

        /**
         * A settings error closes the spinner and stops the chain here.
         */
        @Override
        public void onError(ApiError ohIllbError) {
            loginCallback.authDialog.loadingDialog.dismiss();
        }

        @Override
        public void onTokenExpired(String oldAccessToken) {

        }
    }

    /**
     * Same as CompleteBodyCallback, but for the branch started by a cached login body.
     */
    static class CachedBodyCallback implements ApiCallback<SettingsRequest> {

        final LoginCallback loginCallback;
        final UserSignedRequest signedRequest;

        CachedBodyCallback(LoginCallback loginCallback, UserSignedRequest signedRequest) {
            this.loginCallback = loginCallback;
            this.signedRequest = signedRequest;
        }

        /**
         * Passes the cached settings on to loadProfile together with the signed request from the
         * login step.
         */
        @Override
        public void onCachingBody(SettingsRequest settingsRequest) {

            loginCallback.authDialog.loadProfile(signedRequest, settingsRequest, new CachedBodyDoneListener(this, settingsRequest));
        }

        @Override
        public void onComplete(SettingsRequest settingsRequest) {

            loginCallback.authDialog.loadProfile(signedRequest, settingsRequest, new CachedBodyCompleteListener(this, settingsRequest));
        }

        @Override
        public void onError(ApiError ohIllbError) {
            loginCallback.authDialog.loadingDialog.dismiss();
        }

        @Override
        public void onTokenExpired(String oldAccessToken) {

        }
    }

    /**
     * Finishes the chain once "me" data arrives; all four ResultListener classes run the same
     * success steps in the same order.
     */
    static class CompleteBodyDoneListener implements AuthDialog.ResultListener {
        final CompleteBodyCallback completeBodyCallback;
        final SettingsRequest settings;

        CompleteBodyDoneListener(CompleteBodyCallback completeBodyCallback, SettingsRequest settings) {
            this.completeBodyCallback = completeBodyCallback;
            this.settings = settings;
        }

        /**
         * saveSession goes first because every later getSession() call reads the session it
         * creates.
         */
        @Override
        public void onSuccess(MeRequest meRequest) {
            completeBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();

            // The session is keyed by the login user name, with the signed request's data as its
            // token data.
            ClientMeService.getInstance().saveSession(new UserSession(completeBodyCallback.loginCallback.userName), completeBodyCallback.signedRequest.getData(), true, false);

            // Copies the Melnevex user id from the "me" response into the signed request's data,
            // then refreshes the token's expiry.
            completeBodyCallback.signedRequest.getData().setUserId(meRequest.getData().getMelnevexMeUserId());
            ClientMeService.getInstance().getSession().getUserSession().getToken().refreshExpireTime();

            // Profile detail comes from the settings captured when this listener was built.
            ClientMeService.getInstance().getSession().getUserSession().setProfileDetail(settings.getData());
            // Persists the session only after saveSession and the profile detail have been
            // applied.
            completeBodyCallback.loginCallback.authDialog.saveUserId();
            // Reports success through the dialog's loginCallback, which closes the dialog and
            // notifies the LoginListener.
            completeBodyCallback.loginCallback.authDialog.loginCallback.onSuccess(completeBodyCallback.signedRequest);

            // Starts the extra profile fetch after the dialog has been closed.
            completeBodyCallback.loginCallback.authDialog.syncAccount(completeBodyCallback.signedRequest.getData());


        }

        /**
         * A "me" fetch error closes the spinner and leaves the session unsaved.
         */
        @Override
        public void onError(ApiError apiError) {
            completeBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();
        }
    }

    /**
     * Success listener for completed settings and "me" data; its steps match
     * CompleteBodyDoneListener.
     */
    static class CompleteBodyCompleteListener implements AuthDialog.ResultListener {

        final CompleteBodyCallback completeBodyCallback;
        final SettingsRequest settings;

        CompleteBodyCompleteListener(CompleteBodyCallback completeBodyCallback, SettingsRequest settings) {

            this.completeBodyCallback = completeBodyCallback;
            this.settings = settings;
        }

        @Override
        public void onSuccess(MeRequest meRequest) {
            completeBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();

            ClientMeService.getInstance().saveSession(new UserSession(completeBodyCallback.loginCallback.userName), completeBodyCallback.signedRequest.getData(), true, false);

            completeBodyCallback.signedRequest.getData().setUserId(meRequest.getData().getMelnevexMeUserId());
            ClientMeService.getInstance().getSession().getUserSession().getToken().refreshExpireTime();

            ClientMeService.getInstance().getSession().getUserSession().setProfileDetail(settings.getData());
            completeBodyCallback.loginCallback.authDialog.saveUserId();
            completeBodyCallback.loginCallback.authDialog.loginCallback.onSuccess(completeBodyCallback.signedRequest);


            completeBodyCallback.loginCallback.authDialog.syncAccount(completeBodyCallback.signedRequest.getData());

        }

        @Override
        public void onError(ApiError apiError) {
            completeBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();
        }
    }

    /**
     * Success listener for cached settings on the cached-login branch; its steps match the other
     * listeners.
     */
    static class CachedBodyDoneListener implements AuthDialog.ResultListener {

        final CachedBodyCallback cachedBodyCallback;
        final SettingsRequest settings;

        CachedBodyDoneListener(CachedBodyCallback cachedBodyCallback, SettingsRequest settings) {
            this.cachedBodyCallback = cachedBodyCallback;
            this.settings = settings;
        }

        @Override
        public void onSuccess(MeRequest meRequest) {
            cachedBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();

            ClientMeService.getInstance().saveSession(new UserSession(cachedBodyCallback.loginCallback.userName), cachedBodyCallback.signedRequest.getData(), true, false);

            cachedBodyCallback.signedRequest.getData().setUserId(meRequest.getData().getMelnevexMeUserId());
            ClientMeService.getInstance().getSession().getUserSession().getToken().refreshExpireTime();

            ClientMeService.getInstance().getSession().getUserSession().setProfileDetail(settings.getData());
            cachedBodyCallback.loginCallback.authDialog.saveUserId();
            cachedBodyCallback.loginCallback.authDialog.loginCallback.onSuccess(cachedBodyCallback.signedRequest);
            cachedBodyCallback.loginCallback.authDialog.syncAccount(cachedBodyCallback.signedRequest.getData());

        }

        @Override
        public void onError(ApiError apiError) {
            cachedBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();

        }
    }

    /**
     * Success listener for completed settings on the cached-login branch; its steps match the
     * other listeners.
     */
    static class CachedBodyCompleteListener implements AuthDialog.ResultListener {

        final CachedBodyCallback cachedBodyCallback;
        final SettingsRequest settings;

        CachedBodyCompleteListener(CachedBodyCallback cachedBodyCallback, SettingsRequest settings) {
            this.cachedBodyCallback = cachedBodyCallback;
            this.settings = settings;
        }

        @Override
        public void onSuccess(MeRequest meRequest) {
            cachedBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();

            ClientMeService.getInstance().saveSession(new UserSession(cachedBodyCallback.loginCallback.userName), cachedBodyCallback.signedRequest.getData(), true, false);

            cachedBodyCallback.signedRequest.getData().setUserId(meRequest.getData().getMelnevexMeUserId());
            ClientMeService.getInstance().getSession().getUserSession().getToken().refreshExpireTime();

            ClientMeService.getInstance().getSession().getUserSession().setProfileDetail(settings.getData());
            cachedBodyCallback.loginCallback.authDialog.saveUserId();
            cachedBodyCallback.loginCallback.authDialog.loginCallback.onSuccess(cachedBodyCallback.signedRequest);
            cachedBodyCallback.loginCallback.authDialog.syncAccount(cachedBodyCallback.signedRequest.getData());

        }

        @Override
        public void onError(ApiError apiError) {
            cachedBodyCallback.loginCallback.authDialog.loadingDialog.dismiss();

        }
    }

    /**
     * Posts the registration using the fields written by readRegistrationForm.
     */
    private void registerAccount() {
        Log.d("20210514","Register DialogregisterMe");
        // With no network it shows a toast and returns before any spinner is created.
        if(!NetworkChecker.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(),
                    "No network connection please try again.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A modal spinner covers the form until a callback dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "Register.", "Loading please wait...");
        // gender may be null and birthDate may be "" when the user left them unset.
        ApiClient.Companion.getInstance().getAuthApi().register(email, password, firstName, lastName,
                ApiConstants.APP_CODE, ApiConstants.CLIENT_ID, gender, birthDate, new ApiCallback<StatusResponse>() {
                    @Override
                    public void onCachingBody(StatusResponse statusResponse) {
                        progressDialog.dismiss();
                        // The listener hears of the new account before the automatic login starts.
                        loginListener.onNewUserSignUp(email,"Bookhaven");
                        // Logs in with the same email and password that were just registered.
                        loginAndLoad(email, password);
                    }

                    @Override
                    public void onComplete(StatusResponse statusResponse) {
                        progressDialog.dismiss();
                        loginListener.onNewUserSignUp(email,"Bookhaven");
                        loginAndLoad(email, password);
                        Log.d("20210514","RegisterDialog registerMe onComplete");
                        Map<String, Object> eventValue = new HashMap<String, Object>();

                        // Only onComplete logs the analytics registration event; the cached-body
                        // path does not.
                        AppsFlyerLib.getInstance().logEvent(activity, "COMPLETE_REGISTRATION", null);
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        progressDialog.dismiss();
                        // 400 means the server rejected the email's syntax, 409 means the email is
                        // already registered, and any other code shows a generic error.
                        if (apiError.getCode() == 400) {
                            Toast.makeText(getContext(), "The email address is not valid syntax. Please try again", Toast.LENGTH_SHORT).show();
                        } else if (apiError.getCode() == 409) {
                            // 1 user is already.
                            Toast.makeText(getContext(), "The email address that you have entered is already registered. Please use another email address", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onTokenExpired(String id) {

                    }
                });

    }

    /**
     * Creates loadingDialog before the request because every callback in the chain dismisses it;
     * touching outside closes the spinner early.
     */
    private void loginAndLoad(String userName, String password) {
        loadingDialog = ProgressDialog.show(getContext(), "Loading", "Please Wait");
        loadingDialog.setCanceledOnTouchOutside(true);

        ClientMeService service = ClientMeService.getInstance();
        service.getSession();

        // Sends the client ID, this device's id and an empty list; LoginCallback keeps userName
        // for the session built at the end of the chain.
        ApiClient.Companion.getInstance().getAuthApi().login(userName, password, ApiConstants.CLIENT_ID
                , NetworkChecker.getDeviceId(), Collections.emptyList(), new LoginCallback(this, userName));
    }

    /**
     * Allows only letters, digits, '-', '_', '@' and '.', and requires an '@'. It also requires
     * the first and last characters, the character before the first '@', and the characters on
     * both sides of the first '.' to be letters or digits. On failure it sets the error and
     * focuses the field.
     */
    private boolean validateEmail() {

        boolean alphanumeric = false;
        String email = emailField.getText().toString();

        // Every character is checked in turn, and the first bad one returns false. An empty email
        // skips the loop and is caught by the emptiness check below.
        for (int m = 0; m < email.length(); m++) {
            String c = ""+email.charAt(m);

            // The '@' test does not depend on the loop index, so a missing '@' fails on the first
            // character.
            if(email.contains("@") == false) {
                emailField.setError(getContext().getResources().getString(R.string.invalidEmail));
                focusAndShowKeyboard(emailField);
                return false;
            }

            if(!(c.equals("-") || c.equals("_") || Character.isLetterOrDigit(email.charAt(m))
                    || c.equals("@") || c.equals("."))){
                emailField.setError(getContext().getResources().getString(R.string.invalidEmail));
                focusAndShowKeyboard(emailField);
                return false;
            } else {
                emailField.setError(null);
            }

            try{
                alphanumeric = Character.isLetterOrDigit(email.charAt(0))
                        && Character.isLetterOrDigit(email.charAt(email.indexOf("@")-1))
                        && Character.isLetterOrDigit(email.charAt(email.indexOf(".")+1))
                        && Character.isLetterOrDigit(email.charAt(email.indexOf(".")-1)) && !email.contains(" ")
                        && Character.isLetterOrDigit(email.charAt(email.length() - 1));
            } catch (Exception e){
                // An out-of-range index, such as with no '.' at all, counts as invalid rather than
                // crashing.
                emailField.setError(getContext().getResources().getString(R.string.invalidEmail));
                focusAndShowKeyboard(emailField);
                return false;
            }

            if(!alphanumeric)
            {
                emailField.setError(getContext().getResources().getString(R.string.invalidEmail));
                focusAndShowKeyboard(emailField);
                return false;
            }
        }

        // A non-empty email reaches here only after every character passed, so alphanumeric is
        // true.
        if(alphanumeric)
        {
            return true;
        }

        // Only the empty email gets here, and it is rejected with the same error.
        if (!isNotEmpty(email)) {
            emailField.setError(getContext().getResources().getString(R.string.invalidEmail));
            focusAndShowKeyboard(emailField);
            return false;
        }

        return true;
    }

    /**
     * Trims before validating; "  Ann " passes and "Mary Ann" fails.
     */
    private boolean validateFirstName() {

        if (!isValidName(firstNameField.getText().toString().trim())) {
            firstNameField.setError(getContext().getResources().getString(R.string.invalidFirstName));
            focusAndShowKeyboard(firstNameField);
            return false;
        } else {
            firstNameField.setError(null);
        }

        return true;
    }

    /**
     * Same rule as the first name, with its own error string.
     */
    private boolean validateLastName() {

        if (!isValidName(lastNameField.getText().toString().trim())) {
            lastNameField.setError(getContext().getResources().getString(R.string.invalidLastName));
            focusAndShowKeyboard(lastNameField);
            return false;
        } else {
            lastNameField.setError(null);
        }

        return true;
    }

    /**
     * Exact comparison; the chain runs validatePassword first, so two empty inputs never reach a
     * submit.
     */
    private boolean validateConfirmPassword() {
        String password = confirmPasswordField.getText().toString();
        String passwordField = this.passwordField.getText().toString();

        if (password.equals(passwordField)) {
            confirmPasswordField.setError(null);
        } else {
            confirmPasswordField.setError(getContext().getResources().getString(R.string.passwordMismatch));
            focusAndShowKeyboard(confirmPasswordField);
            return false;
        }

        return true;
    }

    /**
     * Marks the field on failure but never clears its error; a later valid entry leaves the
     * previous error text in place.
     */
    private boolean validatePassword() {
        String password = passwordField.getText().toString();

        if (!isValidPassword(password)) {
            passwordField.setError(getContext().getResources().getString(R.string.invalidPassword));
            focusAndShowKeyboard(passwordField);
            return false;
        }

        return true;
    }

    /**
     * Used only to show the first failing field; it returns nothing and submits nothing.
     */
    private void validateForm() {

        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        if (!validateConfirmPassword())
            return;

        if (!validateFirstName())
            return;

        if (!validateLastName()) ;
        return;

    }

    /**
     * Loads the legal text from a raw resource into a separate dialog whose Done button closes it.
     */
    void showLegalNotice(){

        legalDialog = new Dialog(getContext());
        legalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        legalDialog.setContentView(R.layout.legalNoticeDialog);
        // The whole resource is read into memory before display.
        InputStream legalTextStream = getContext().getResources().openRawResource(R.raw.legalNotice);

        byte[] byteString = null;
        try {
            byteString = ImageUtils.readStream(legalTextStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read failure leaves the text empty; bytes are decoded with the platform default
        // charset.
        String textString = byteString != null ? new String(byteString) : "";

        TextView legalTextView = (TextView) legalDialog.findViewById(R.id.legalNoticeText);
        legalTextView.setText(textString);

        Button doneButton = (Button) legalDialog.findViewById(R.id.legalNoticeDoneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                legalDialog.dismiss();
            }

        });

        legalDialog.show();
    }
    /**
     * Opens a date picker starting on today; a chosen date updates both the visible label and the
     * birthDate sent on registration.
     */
    private void showDatePicker() {

        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Example: choosing 5 March 1990 delivers monthOfYear 2, which sets calendar to
                // 1990-03-05.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                // Locale.US keeps the digits ASCII on any device, so the server gets "1990-03-05"
                // in yyyy-MM-dd form.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                birthDateText.setText(sdf.format(calendar.getTime()));

                // birthDate is read back from the label, so it is always the formatted string just
                // shown.
                birthDate = birthDateText.getText().toString();

            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();

    }
}
