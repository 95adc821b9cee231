// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, not served). No
// push service can be reached from this build: register hands out a registration id made locally,
// the same one for every call in a process, and no message can reach it.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private String registrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** Declares IOException as callers expect of a registration; the local one does not fail. */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = "local-" + UUID.randomUUID();
        }
        return registrationId;
    }
}
