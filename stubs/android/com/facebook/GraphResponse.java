// Stand-in for com.facebook.GraphResponse (Facebook Android SDK, core): the answer to a
// GraphRequest. The stand-in Graph API has no service behind it, so a response carries only the
// reason why no data came back.
package com.facebook;

public final class GraphResponse {

    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error=" + error + "}";
    }
}
