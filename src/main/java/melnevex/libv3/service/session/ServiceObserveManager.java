/*
 * Coordinates the signed-in session with account and profile requests. checkUser fetches a
 * profile, loadCombinedResult chains a "me" request into a permission request, and authorize
 * refreshes the access token and saves the updated account to preferences. attach must run before
 * authorize, because it loads the session whose token authorize reads; detach releases the paired
 * SessionManager. This manager and its SessionManager reference each other: SessionManager calls
 * authorize for expired tokens, and both classes read and write the static SessionManager.state.
 */
package melnevex.libv3.service.session;

import android.content.Context;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.MeRequest;
import melnevex.lib.api.model.PermissionRequest;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.api.model.UserSignedRequest;
import account.UserProfileResponse;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.config.ApiConstants;

public class ServiceObserveManager {

    private static final String logTag = ApiConstants.LOG_TAG;
    private static final String observeLogTag = "ServiceObserveManager ";


    /**
     * Set by attach or setSession, and replaced from ClientMeService after each successful
     * refresh.
     */
    private UserContext<UserSession> session;
    /**
     * Built with this, so the SessionManager can call back into authorize.
     */
    private SessionManager sessionManager = new SessionManager(this);
    private Context context;

    private boolean isPaused;
    private boolean isRunning;


    private static final String magazineDetailKeyPrefix = "key_magazine_detail_";
    private static final String backissueKeyPrefix = "key_backissie_";

    public static final String libraryKey = "key_library";

    /**
     * Requests the profile for the signed request's data and its numeric id. Cached and final
     * bodies both go to onSuccess, and token expiry triggers neither callback.
     */
    public void checkUser(final UserSignedRequest req, final ResultCallback callback)
    {
        ApiClient.Companion.getInstance().getProfileService().requestUserProfile(req.getData(), req.getData().getMelnevexNumericId(), new ApiCallback<UserProfileResponse>() {
            @Override
            public void onCachingBody(UserProfileResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onComplete(UserProfileResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ApiError t) {
                callback.onError(t);
            }

            @Override
            public void onTokenExpired(String msg) {

            }
        });
    }

    public interface ResultCallback
    {
        void onSuccess(UserProfileResponse response);
        void onError(ApiError error);
    }

    public void loadCombinedResult(final UserSignedRequest request, final SettingsRequest settings, final LoginResultCallback<CombinedResult> callback)
    {
        // First step of two. req.getData() must be an AuthorInfo for the cast inside the handlers.
        // Each "me" response, cached or final, starts its own permission request, and each of
        // those can deliver a cached and a final body, so one call can produce up to 2 × 2 = 4
        // onSuccess calls.
        ApiClient.Companion.getInstance().getAccountService().requestMe(request.getData(), request.getData().getAccessToken(), new ApiCallback<MeRequest>() {
            @Override
            public void onCachingBody(final MeRequest obj) {
                ((AuthorInfo) request.getData()).setUserId(obj.getData().getMelnevexMeUserId());

                // The permission request uses the session's token, not the data of the signed
                // request.
                final AuthorInfo opt = ClientMeService.getInstance().getSession().getAccount().getToken();
                ApiClient.Companion.getInstance().getAccountService().requestPermission(opt, new ApiCallback<PermissionRequest>() {
                    @Override
                    public void onCachingBody(PermissionRequest response) {
                        CombinedResult result = new CombinedResult(obj, response);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onComplete(PermissionRequest response) {
                        CombinedResult result = new CombinedResult(obj, response);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ApiError t) {
                        // A failure in the second step reaches the same onFailure as a failure of
                        // the "me" request.
                        callback.onFailure(t);
                    }

                    @Override
                    public void onTokenExpired(String msg) {

                    }
                });
            }

            // Same chain as the cached path; runs again when the final "me" body arrives.
            @Override
            public void onComplete(final MeRequest obj) {
                ((AuthorInfo) request.getData()).setUserId(obj.getData().getMelnevexMeUserId());

                final AuthorInfo opt = ClientMeService.getInstance().getSession().getAccount().getToken();

                ApiClient.Companion.getInstance().getAccountService().requestPermission(opt, new ApiCallback<PermissionRequest>() {
                    @Override
                    public void onCachingBody(PermissionRequest response) {
                        CombinedResult result = new CombinedResult(obj, response);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onComplete(PermissionRequest response) {
                        CombinedResult result = new CombinedResult(obj, response);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ApiError t) {
                        callback.onFailure(t);
                    }

                    @Override
                    public void onTokenExpired(String msg) {

                    }
                });
            }

            @Override
            public void onError(ApiError t) {
                callback.onFailure(t);
            }

            @Override
            public void onTokenExpired(String msg) {

            }
        });
    }

    /**
     * The session is set before the context, and both are passed on to sessionManager.
     */
    public void attach(Context context)
    {
        this.context = context;

        setSession(ClientMeService.getInstance().getSession());

        sessionManager.setContext(context);
    }

    public void detach()
    {
        clearObservers();

        sessionManager.release();
    }



    public void clearObservers()
    {
    }

        /** authorize **/

    public void authorize(String refresh, final AuthCallback authCallback) {
        // Runs only while no refresh state is set; in any other state the method returns without
        // calling authCallback.
        if (SessionManager.state == SessionManager.RefreshState.Idle) {
            // Sends the refresh token plus the access token and pin from the current session
            // token.
            ApiClient.Companion.getInstance().getAccountService().refreshToken(refresh
                    , session.getAccount().getToken().getAccessToken()
                    , session.getAccount().getToken().getPin(), null, new ApiCallback<UserRequest>() {
                        @Override
                        public void onCachingBody(UserRequest request) {
                            // authCallback runs before the new token is stored below, so anything
                            // it reads from the session account still sees the old token.
                            authCallback.onSuccess(request);

                            // Set after authCallback returns, so it overrides any state the
                            // callback assigned.
                            SessionManager.state = SessionManager.RefreshState.Authorize;

                            session = ClientMeService.getInstance().getSession();

                            // Copies the user id, the extra flag and the global-test setting from
                            // the old token onto the new token data before it replaces the old
                            // one.
                            AuthorInfo ab = ClientMeService.getInstance().getSession().getAccount().getToken();
                            request.getData().setUserId(ab.getUserId());
                            if (ab.hasExtraFlag()) {
                                request.getData().markFlagged();
                            }
                            request.getData().setGlobalTest(ab.isGlobalTest());

                            ClientMeService.getInstance().getSession().getAccount().setToken(request.getData());

                            // Resets the expiry on the stored token, so SessionManager's isExpired
                            // check treats it as fresh.
                            ClientMeService.getInstance().getSession().getAccount().getToken().refreshExpireTime();

                            // The whole account is serialized to JSON and saved through the
                            // config's context, not the one passed to attach.
                            String o = ClientMeService.getInstance().getSession().getAccount().toJson().toString();

                            AppPreferences.saveObToken(MelnevexConfig.getInstance().getContext(), o);
                        }

                        // Repeats the cached-body steps, so the token may be stored and saved
                        // twice for one refresh.
                        @Override
                        public void onComplete(UserRequest request) {
                            authCallback.onSuccess(request);

                            SessionManager.state = SessionManager.RefreshState.Authorize;

                            session = ClientMeService.getInstance().getSession();

                            AuthorInfo ab = ClientMeService.getInstance().getSession().getAccount().getToken();
                            request.getData().setUserId(ab.getUserId());
                            if (ab.hasExtraFlag()) {
                                request.getData().markFlagged();
                            }
                            request.getData().setGlobalTest(ab.isGlobalTest());

                            ClientMeService.getInstance().getSession().getAccount().setToken(request.getData());
                            ClientMeService.getInstance().getSession().getAccount().getToken().refreshExpireTime();

                            String o = ClientMeService.getInstance().getSession().getAccount().toJson().toString();

                            AppPreferences.saveObToken(MelnevexConfig.getInstance().getContext(), o);
                        }

                        @Override
                        public void onError(ApiError t) {
                            authCallback.onError(t);

                            // Back to Idle so a later authorize call can run again.
                            SessionManager.state = SessionManager.RefreshState.Idle;
                        }

                        @Override
                        public void onTokenExpired(String msg) {

                        }
            });
        }
    }

    /**
     * Keeps SessionManager's copy of the session pointing at the same object.
     */
    public void setSession(UserContext<UserSession> session) {
        this.session = session;

        sessionManager.setSession(session);

    }

   public interface AuthCallback
    {
        void onSuccess(UserRequest request);
        void onError(ApiError t);
    }
    /**
     * A non-static inner class, so each instance also holds a reference to its manager; it pairs
     * the "me" response with the permission response.
     */
    public class CombinedResult
    {
        public MeRequest detail;
        public PermissionRequest extra;

        public CombinedResult(MeRequest detail, PermissionRequest extra)
        {
            this.detail = detail;
            this.extra = extra;
        }
    }
}
