package melnevex.libv3.magazine.buffet;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The codes an audiobook download is requested with: buffet (subscription) titles are served under
 * the Me app's code, the others under this app's code; the REST key is the app's.
 */
public final class BuffetCodes {

    private BuffetCodes() {
    }

    /** The app code the download is read under. */
    public static String getReadType(boolean buffet) {
        return buffet ? MelnevexConfig.ME_APP_CODE : MelnevexConfig.getInstance().getAppCode();
    }

    /** The REST key the download request carries. */
    public static String getSourceType(boolean buffet) {
        return MelnevexConfig.getInstance().getRestApiKey();
    }
}
