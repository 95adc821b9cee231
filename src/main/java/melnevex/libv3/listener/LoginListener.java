package melnevex.libv3.listener;

import melnevex.lib.api.model.BookMetadata;
import melnevex.lib.config.LoginType;

/**
 * What the sign-in and registration dialogs report to the screen that opened them (the main
 * activity). The activity passes its listener to SignInDialog, AuthDialog and DialogManager.
 */
public interface LoginListener {

    /** Sign-in finished; isDialog tells whether it came from a dialog the user kept open (remember me). */
    void onLoginSuccess(LoginType loginType, boolean isDialog);

    void onLogout();

    void onLoginError(String packageName, String versionName);

    /**
     * An action that waited for the user: the code it names and the book it is about (the
     * promotion book to share, or the one a sign-in was asked for).
     */
    void onContentReceived(String code, BookMetadata bookMetadata);

    void onAppInfo(String packageName, String versionName);

    /** The user left the sign-in without signing in. */
    void onLoginFailed();

    /** A new account was made, by e-mail registration or by a first Facebook sign-in. */
    void onNewUserSignUp(String email, String method);
}
