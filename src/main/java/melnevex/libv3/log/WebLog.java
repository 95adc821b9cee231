package melnevex.libv3.log;

/**
 * One entry of a web page's log (a payment or shop page opened in the app's web dialog) as it is
 * kept on the device: the page's URL, its message and time, and the device it ran on.
 */
public class WebLog {

    /** A logged page as the payment web view reports it (the cart's DialogHost.LogEntry). */
    public interface Entry {
        String getUrl();

        String getMessage();

        long getTime();
    }

    private final String url;
    private final String message;
    private final long time;
    private final String deviceInfo;

    public WebLog(Entry entry, String deviceInfo) {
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
