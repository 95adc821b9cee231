// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK, core): the outcome of a
// sign-in or share request.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
