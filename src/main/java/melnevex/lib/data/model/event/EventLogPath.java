package melnevex.lib.data.model.event;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.service.UrlService;

public class EventLogPath {
    /**
     * The app id is read from MelnevexConfig each time an instance is created, not once per class.
     */
    private final String appPath = "app/" + MelnevexConfig.getInstance().getAppId();
    private final String endpoint = "/usereventlog";

    public EventLogPath() {

    }

    /**
     * Static, so the base URL can be read without an instance; it is fetched from UrlService on
     * each call.
     */
    public static String getBaseUrl() {
        return UrlService.getEventLogBaseUrl();
    }

}
