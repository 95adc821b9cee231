// Stand-in for com.pelteno.insider.InsiderConfig, the settings of the in-app messaging SDK (an
// outside service; no registry serves it). Only what the in-app renderer reads: the activity a
// deep-link action opens, which Insider.init sets to the app's main activity.
package com.pelteno.insider;

public final class InsiderConfig {
    public static Class<?> deepLinkActivity;

    private InsiderConfig() {
    }
}
