// Stand-in for com.facebook.login.LoginResult (Facebook Android SDK, login): a successful sign-in,
// which the stand-in LoginManager reports only for a token that a test has set.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
