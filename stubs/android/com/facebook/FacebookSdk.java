// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK, core). Sign-in is a stand-in in
// this build (see README): this class only keeps the application context that the app hands it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Throws FacebookException until sdkInitialize has been called. */
    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("FacebookSdk.sdkInitialize(Context) has not been called");
        }
        return applicationContext;
    }
}
