/*
 * Checks whether the session's token has expired and starts a token refresh through the owning
 * ServiceObserveManager. A static RefreshState, shared by every instance and by
 * ServiceObserveManager, records whether a refresh is idle, requested or authorized. Listeners
 * passed to requestRefresh are collected while the token is expired. After a successful refresh
 * the session is reloaded from ClientMeService and a corporate-instance request follows.
 * setSession must be called before requestRefresh, since session starts out null.
 */
package melnevex.libv3.service.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import logging.LogUtil;

public class SessionManager {

    public enum RefreshState
    {
        Authorize,
        Refresh,
        Idle
    }

    /**
     * Static, so every SessionManager and ServiceObserveManager sees the same value.
     */
    public static RefreshState state = RefreshState.Idle;

    private UserContext<UserSession> session;

    /**
     * Grows by one for each requestRefresh on an expired token; no method here removes entries.
     */
    private List<SessionMarker> listeners = new ArrayList<>();
    private ServiceObserveManager observeManager;

    private Context context;

    public SessionManager(ServiceObserveManager obs)
    {
        this.observeManager = obs;
    }

    /**
     * Requests corporate permission details with the session token; the data is read only into a
     * local variable.
     */
    private void fetchNonce()
    {
        LogUtil.e("pzd40", "nonce");

        final AuthorInfo opt = ClientMeService.getInstance().getSession().getAccount().getToken();
        ApiClient.Companion.getInstance().getAccountService().requestUserCorporateInstance(opt, new ApiCallback<PermissionDetailsResponse>() {
            @Override
            public void onCachingBody(PermissionDetailsResponse obj) {
                PermissionDetails nonce = obj.getData();
            }

            @Override
            public void onComplete(PermissionDetailsResponse obj) {
                PermissionDetails nonce = obj.getData();
            }

            @Override
            public void onError(ApiError t) {
            }

            @Override
            public void onTokenExpired(String msg) {

            }
        });
    }

    /** Check session expire **/
    public void requestRefresh(final SessionMarker listener)
    {
        // Returns early for logged-out sessions, without recording the listener.
        if (!session.isLoggedIn())
        {
            return;
        }

        // The listener is added even when a refresh is already pending, so later callers queue up
        // behind the first one.
        if (session.isLoggedIn() && session.getAccount().getToken().isExpired())
        {
            listeners.add(listener);

            // Only a caller that finds the state Idle starts a refresh. It sets the state to
            // Refresh before calling authorize, which checks the same static state.
            if (state == RefreshState.Idle) {
                state = RefreshState.Refresh;

                observeManager.authorize(session.getAccount().getToken().getRefreshToken()
                        , new ServiceObserveManager.AuthCallback() {
                            @Override
                            public void onSuccess(UserRequest request) {
                                LogUtil.info("handleerror", "success");
                                // Sets the state back to Idle; then the session is reloaded and
                                // the corporate request is sent.
                                state = RefreshState.Idle;

                                session = ClientMeService.getInstance().getSession();

                                for (SessionMarker sm : listeners)
                                {
                                }

                                fetchNonce();
                            }

                            @Override
                            public void onError(ApiError t) {

                            }
                        });
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSession(UserContext<UserSession> session) {
        this.session = session;
    }

    public void release() {

    }
}
