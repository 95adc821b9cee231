package melnevex.libv3.audio.query;

import melnevex.lib.core.config.AppConfig;

/**
 * The query values of the audio chapter requests: the app code the item is served under (buffet
 * titles are served under the Me app code) and the REST API key.
 */
public final class AudioQueryHelper {

    private AudioQueryHelper() {
    }

    /** The app code of the request: the buffet one for a buffet title. */
    public static String getTypeParam(boolean buffet) {
        AppConfig config = AppConfig.getInstance();
        return buffet ? config.getBuffetServerUrl() : config.getServerUrl();
    }

    /** The REST API key of the request. */
    public static String getKeyParam(boolean buffet) {
        AppConfig config = AppConfig.getInstance();
        return buffet ? config.getBuffetMirrorUrl() : config.getMirrorUrl();
    }
}
