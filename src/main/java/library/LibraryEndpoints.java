/*
 * Keeps the base URLs and path pieces for the library and user services behind one shared
 * instance. APP_PATH is built from the configured app code when the class initialises, and the
 * first getInstance call triggers that.
 */
package library;

import melnevex.lib.core.config.MelnevexConfig;

public class LibraryEndpoints {
    private static final String BASE_URL_LIBRARY = "https://library-service.example/";
    private static final String BASE_URL_USER = "https://user-service.example/";
    private static final String USER_PATH = "user/";
    private static final String ITEM_CODE_PATH = "itemCode/";
    private static final String LIBRARY_PATH = "/library";
    private static final String AUDIO_PATH = "/audio";
    private static final String CHAPTERS_PATH = "/chapters";
    private static final String DOWNLOAD_PATH = "/download";
    private static final String REVISION_PATH = "/revision";

    private static LibraryEndpoints instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static LibraryEndpoints getInstance() {
        if (instance == null) {
            instance = new LibraryEndpoints();
        }
        return instance;
    }

    /**
     * Computed once at class initialisation, so MelnevexConfig must already hold the app code before
     * this class is first used.
     */
    private static final String APP_PATH = "/app/" + MelnevexConfig.getInstance().getAppCode() + "/";
}
