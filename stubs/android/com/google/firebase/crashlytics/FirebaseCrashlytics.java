// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics). The
// served SDK needs a FirebaseApp started from the app's Firebase project settings, which this build
// does not have. Sends nothing: custom keys, log lines and recorded exceptions are kept in memory
// for tests to read.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new HashMap<>();
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }

    /** Stand-in only: the custom keys set so far. */
    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(customKeys);
    }

    /** Stand-in only: the log lines so far, oldest first. */
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Stand-in only: the exceptions recorded so far, oldest first. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
