package melnevex.libv3.log;

import melnevex.libv3.ui.base.dialog.DialogHost;

/**
 * One entry of a web page's log (a payment or shop page opened in the app's web dialog) as it is
 * kept on the device: the page's URL, its message and time, and the device it ran on.
 */
public class WebLog {

    private final String url;
    private final String message;
    private final long time;
    private final String deviceInfo;

    public WebLog(DialogHost.LogEntry entry, String deviceInfo) {
        this.url = entry.getUrl();
        this.message = entry.getMessage();
        this.time = entry.getTime();
        this.deviceInfo = deviceInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }
}
