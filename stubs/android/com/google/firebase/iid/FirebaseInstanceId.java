// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The served SDK needs a
// FirebaseApp started from the app's Firebase project settings, which this build does not have,
// and a push service to register with. This one makes its push token locally, once per process;
// no message can reach that token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Makes the push token if it is not made yet. The real method hands back a Task with the id and
     * token; the app only starts the registration and ignores it, so this returns nothing.
     */
    public void getInstanceId() {
        getToken();
    }

    /** The push token of this instance, made on first use. */
    public synchronized String getToken() {
        if (token == null) {
            token = "local-" + UUID.randomUUID();
        }
        return token;
    }
}
