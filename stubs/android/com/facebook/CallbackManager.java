// Stand-in for com.facebook.CallbackManager (Facebook Android SDK, core). In the real SDK the host
// activity forwards its activity results here so that they reach the sign-in callback. The
// stand-in sign-in starts no Facebook screen (see LoginManager), so no result is ever meant for
// this manager and onActivityResult reports that it handled nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook request. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
