package melnevex.lib.debug.url.model;

/**
 * One service in the URL setting: its key, its title, which base URL it uses (type 0 production,
 * 1 staging, 2 the custom URL in {@code url}) and whether the production or staging URL is used
 * over HTTPS. SwitchUrlDialog saves the entries as JSON (Gson, field names as below).
 */
public class UrlEntry {

    public static final int TYPE_PRODUCTION = 0;
    public static final int TYPE_STAGING = 1;
    public static final int TYPE_CUSTOM = 2;

    private String key;
    private String title;
    private String url;
    private int type;
    private boolean https;

    public UrlEntry(String key, String title, String url, int type, boolean https) {
        this.key = key;
        this.title = title;
        this.url = url;
        this.type = type;
        this.https = https;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /** The custom URL (used when the type is {@link #TYPE_CUSTOM}). */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }
}
