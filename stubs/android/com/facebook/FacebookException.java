// Stand-in for com.facebook.FacebookException (Facebook Android SDK, core): the error type that
// sign-in and share callbacks receive.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
