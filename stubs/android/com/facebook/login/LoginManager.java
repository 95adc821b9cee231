// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK, login). No Facebook app or
// sign-in page can be reached from this build, so a sign-in ends as cancelled, unless a test's own
// call has set AccessToken.setCurrentAccessToken(...), in which case it succeeds with that token.
// The outcome goes, on the main thread, to the callback registered last (the real SDK routes it
// through the host's activity result to the CallbackManager that the host forwards to).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LoginManager {

    private static LoginManager instance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Registering again for the same CallbackManager replaces its callback and makes it the latest. */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.remove(callbackManager);
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = latestCallback();
        if (callback == null) {
            return;
        }
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private synchronized FacebookCallback<LoginResult> latestCallback() {
        List<FacebookCallback<LoginResult>> registered = new ArrayList<>(callbacks.values());
        return registered.isEmpty() ? null : registered.get(registered.size() - 1);
    }
}
