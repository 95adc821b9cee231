package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.service.UrlService;

/**
 * Path pieces for message API URLs under UrlService.getApiUrl().
 */
public class MeClientMessageAPIServices {
    /**
     * ACTION_SENDER ends with a slash and the actions begin with one, so sender/ + 7 +
     * /unreadcount gives sender/7/unreadcount.
     */
    private static final String ACTION_SENDER = "sender/";
    private static final String ACTION_MSG_UNREAD_COUNT = "/unreadcount";
    private static final String ACTION_SUBMIT_MESSAGEREAD = "/read";

    private static final String PATH_SALASH = "/";
    private static final String PATH_AND = "&";
    private static final String PATH_QUESTION = "?";
    /**
     * PATH_LIMIT and PATH_AFTER_ID both begin with '?', so only one can open a query; later
     * parameters join with PATH_AND.
     */
    private static final String PATH_LIMIT = "?limit=";
    private static final String PATH_AFTER_ID = "?afterId=";
    private static final String PATH_APP_CODE = "app/";
    private static final String PATH_APP_MESSAGE = "/appmessage";
    private static final String PATH_LENGTH = "&length=";
    /**
     * PATH_LOOK_NAM is a comma separator.
     */
    private static final String PATH_LOOK_NAM = ",";
    private static final String PATH_MESSAGES = "/messages";
    private static final String PATH_MESSAGE = "/message";
    private static final String PATH_NOTIFICATIONS = "/notifications/";
    private static final String PATH_USER = "/user/";
    private static final String PATH_NEW_MAGAZINE_COUNT = "/newmessagecount";
    private static final String PATH_AUTODISPLAY_ONLY = "autoDisplayOnly=";

    private String getUrlapiPath() {
        return UrlService.getApiUrl();
    }
	
}
