package melnevex.lib.account;

import android.content.Context;
import android.text.TextUtils;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.PostRequest;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.service.UrlService;

/**
 * Keeps the signed-in session: the user, the token and its expiry. The session is restored from
 * the "ob token" preference the first time it is asked for (a Guest session when none is saved)
 * and written back by setUserSession / saveSession. The app context comes from MelnevexConfig,
 * which the app's start initialises.
 */
public final class AccountManager {

    /** The user name of the session that nobody has signed in to. */
    public static final String GUEST = "Guest";

    /** The account service path of the sign-in with user name and password. */
    static final String LOGIN_PATH = "meauth/melnevex/";

    private static AccountManager instance;

    private UserSession session;
    private boolean paused;
    private FollowService followService;
    private WishListService wishListService;
    private PurchaseApi purchaseApi;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** The signed-in session, or the Guest session. */
    public synchronized UserSession getUserSession() {
        if (session == null) {
            session = AppPreferences.getObToken(context());
        }
        return session;
    }

    /** Makes the session the current one and saves it. */
    public synchronized void setUserSession(UserSession session) {
        this.session = session;
        saveSession();
    }

    /** Saves the current session as it stands now, to be restored at the next start. */
    public synchronized void saveSession() {
        AppPreferences.saveObToken(context(), getUserSession().toJson().toString());
    }

    /** Signs out: the saved session is removed and the Guest session becomes current. */
    public synchronized void clearSession() {
        AppPreferences.clearObToken(context());
        session = new UserSession(GUEST);
    }

    /** Whether a user (not the Guest) is signed in with an access token. */
    public boolean isLoggedIn() {
        UserSession current = getUserSession();
        AuthorInfo token = current.getToken();
        return !GUEST.equals(current.getUserName()) && token != null && !TextUtils.isEmpty(token.getAccessToken());
    }

    /** Whether the session's access token has expired; a session without a token counts as expired. */
    public boolean isTokenExpired() {
        AuthorInfo token = getUserSession().getToken();
        return token == null || token.isExpired();
    }

    /**
     * The key of the current user: the session's user name. It names the user's library
     * database, preferences and content folder.
     */
    public String getUserId() {
        return getUserSession().getUserName();
    }

    /** The account preferences (the session's access token is kept there too). */
    public AppPreferences getPreferences() {
        return AppPreferences.getInstance(context());
    }

    /** Set while the sign-in dialog is hidden, cleared while it shows. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Marks the signed-in user's token as a test account's (the clients then send the test
     * flag). Only the current session's user is marked.
     */
    public synchronized void setUserTest(String userName, boolean userTest) {
        UserSession current = getUserSession();
        if (userName != null && userName.equals(current.getUserName()) && current.getToken() != null) {
            current.getToken().setGlobalTest(userTest);
            saveSession();
        }
    }

    /** Signs in with user name and password at the account service; the answer says whether it worked. */
    public AuthCall<AuthenUserInfo> login(String userName, String password) {
        LoginCall request = new LoginCall();
        request.username = userName;
        request.password = password;
        request.deviceId = "deva/" + NetworkChecker.getDeviceId();
        request.appCode = MelnevexConfig.getInstance().getAppCode();
        request.platform = "Android";
        request.setUrl(UrlService.getUrlAccountService() + LOGIN_PATH);
        return new AuthCall<>(request);
    }

    /** Follows and unfollows books, magazines, authors, publishers and categories. */
    public synchronized FollowService getFollowService() {
        if (followService == null) {
            followService = new FollowService();
        }
        return followService;
    }

    /** Adds books and magazines to, and removes them from, the signed-in user's wish list. */
    public synchronized WishListService getService() {
        if (wishListService == null) {
            wishListService = new WishListService();
        }
        return wishListService;
    }

    /** Buys the cart's items through the Paysbuy payment service (the older purchase flow). */
    public synchronized PurchaseApi getPurchaseApi() {
        if (purchaseApi == null) {
            purchaseApi = new PurchaseApi();
        }
        return purchaseApi;
    }

    private static Context context() {
        return MelnevexConfig.getInstance().getContext();
    }

    /** The sign-in body: the same fields as LoginRequest. */
    static class LoginCall extends PostRequest<AuthenUserInfo> {
        String username;
        String password;
        String deviceId;
        String appCode;
        String platform;
    }
}
