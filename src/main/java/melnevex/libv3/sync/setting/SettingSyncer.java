package melnevex.libv3.sync.setting;

import android.content.Context;
import android.content.SharedPreferences;

import melnevex.lib.UserPreferences;
import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.payment.ApiClient;

/**
 * Keeps the signed-in account's settings (the profile details the account service answers with)
 * on the session up to date. sync asks the server when forced, or when the last answer for this
 * user is older than SYNC_INTERVAL; the answer goes onto the session, which AccountManager keeps
 * for the next start. A guest has nothing to sync; an error leaves the last settings and lets the
 * next call try again.
 */
public class SettingSyncer {

    static final long SYNC_INTERVAL = 60 * 60 * 1000L;
    private static final String KEY_LAST_SYNC = "key_setting_last_sync";

    private static SettingSyncer instance;

    private final Context context;

    private SettingSyncer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new SettingSyncer(context);
        }
        return instance;
    }

    public void sync(boolean force) {
        final UserContext<UserSession> user = ClientMeService.getInstance().getSession();
        if (!user.isLoggedIn()) {
            return;
        }
        final SharedPreferences preferences = UserPreferences.get(context, AccountManager.getInstance().getUserId());
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (!force && now - preferences.getLong(KEY_LAST_SYNC, 0) < SYNC_INTERVAL) {
                return;
            }
            preferences.edit().putLong(KEY_LAST_SYNC, now).apply();
        }
        final UserSession session = user.getSession();
        final AuthorInfo token = user.getToken();
        ApiClient.Companion.getInstance().getSettings(token, new ApiCallback<SettingsRequest>() {
            @Override
            public void onComplete(SettingsRequest result) {
                if (result == null || result.getData() == null) {
                    return;
                }
                ClientMeService service = ClientMeService.getInstance();
                // only while the same user is still signed in
                if (service.getSession().isLoggedIn() && service.getSession().getSession() == session) {
                    session.setProfileDetail(result.getData());
                    service.saveSession(session, token, true);
                }
            }

            @Override
            public void onCachingBody(SettingsRequest result) {
            }

            @Override
            public void onError(ApiError error) {
                preferences.edit().remove(KEY_LAST_SYNC).apply();
            }

            @Override
            public void onTokenExpired(String message) {
                preferences.edit().remove(KEY_LAST_SYNC).apply();
            }
        });
    }
}
