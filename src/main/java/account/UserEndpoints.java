package account;

import melnevex.lib.core.config.MelnevexConfig;

public class UserEndpoints {

    private static final String BASE_URL_LIBRARY = "https://library-service.example/";
    private static final String BASE_URL_USER = "https://user-service.example/";
    private static final String USER_PATH = "user/";
    private static final String ITEM_CODE_PATH = "itemCode/";
    private static final String PROFILE_PATH = "/profile";

    private static final String RETURN_PATH = "/return";
    private static final String EXTEND_PATH = "/borrow/extend";

    private static final String AUTH_PATH = "auth";
    private static final String SIGNOUT_PATH = "auth/partner/signout";

    private static final String AUTHORIZED_DEVICES_PATH = "authorizeddevices";

    private static UserEndpoints instance;

    /**
     * Built once at class initialisation from MelnevexConfig. The app code must therefore be
     * configured before this class is first touched, and later changes are not seen.
     */
    private static final String APP_PATH = "/app/" + MelnevexConfig.getInstance().getAppCode() + "/";



    /**
     * Lazily creates the shared instance on the first call.
     */
    public static UserEndpoints getInstance() {
        if (instance == null) {
            instance = new UserEndpoints();
        }
        return instance;
    }



}
