// Stand-in for com.facebook.GraphRequest (Facebook Android SDK, core). No Graph API service is
// reachable from this build, so every request completes, on the main thread, with no object and a
// response that says so, unless a test's own call has set the "me" answer (setMeAnswer) and the
// request is made with the current access token; then "me" completes with that object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();
    private static JSONObject meAnswer;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** A request for the signed-in user's own profile ("me"). */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** For tests only: the profile "me" answers for the current access token; null for none. */
    public static synchronized void setMeAnswer(JSONObject me) {
        meAnswer = me;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final String error = accessToken == null
                ? "no access token"
                : "no Graph API service in this build (fields: " + parameters.getString("fields") + ")";
        final JSONObject me;
        synchronized (GraphRequest.class) {
            me = accessToken != null && accessToken == AccessToken.getCurrentAccessToken() ? meAnswer : null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me == null ? error : null));
                }
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
