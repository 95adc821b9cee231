// Stand-in for com.pelteno.insider.InsiderConstants, the in-app messaging SDK's constants (an
// outside service; no registry serves it). Only the one the in-app renderer uses: the name of the
// SDK's own in-app activity, which the renderer finishes when the message closes in it.
package com.pelteno.insider;

public final class InsiderConstants {
    public static final String INAPP_ACTIVITY_NAME = "InAppActivity";

    private InsiderConstants() {
    }
}
