// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The served SDK needs a
// FirebaseApp started from the app's Firebase project settings, which this build does not have,
// and a push service to register with. This one makes its instance id and push token locally, once
// per process; no message can reach that token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The instance id, made on first use. */
    public synchronized String getId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /** The push token of this instance, made on first use. */
    public synchronized String getToken() {
        if (token == null) {
            token = getId() + ":local-" + UUID.randomUUID();
        }
        return token;
    }
}
