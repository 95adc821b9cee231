/*
 * Reads a subscription from a JSONObject whose keys start with a capital letter. It takes the
 * name, description, the two dates as raw strings, a count and a limit each for magazines, books
 * and newspapers, and the auto-renew flag. The values are read only at construction and are
 * exposed only through getters.
 */
package account;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfo {

    private String subscriptionName;

    private String description;

    private String subscribeDate;

    private String expireDate;

    private int magazineCount;

    private int magazineLimitSize;

    private int bookCount;

    private int bookLimitSize;

    private int newspaperCount;

    private int newspaperLimitSize;

    private boolean autoRenew;

    /**
     * Keys are read in field order, and getString, getInt and getBoolean throw on a missing or
     * mistyped key. For example, with BookCount absent, the name through magazineLimitSize are
     * set, while the book and newspaper fields stay 0 and autoRenew stays false. A null json
     * throws NullPointerException, which is not caught.
     */
    public SubscriptionInfo(JSONObject json) {
        try {
            subscriptionName = json.getString("SubscriptionName");
            description = json.getString("Description");
            subscribeDate = json.getString("SubscribeDate");
            expireDate = json.getString("ExpireDate");
            magazineCount = json.getInt("MagazineCount");
            magazineLimitSize = json.getInt("MagazineLimitSize");
            bookCount = json.getInt("BookCount");
            bookLimitSize = json.getInt("BookLimitSize");
            newspaperCount = json.getInt("NewspaperCount");
            newspaperLimitSize = json.getInt("NewspaperLimitSize");
            autoRenew = json.getBoolean("IsAutoRenew");
        } catch (JSONException e) {
            // a missing key leaves the remaining fields at their defaults
        }
    }

    public int getBookCount() {
        return bookCount;
    }

    public int getBookLimitSize() {
        return bookLimitSize;
    }

    public String getDescription() {
        return description;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getMagazineCount() {
        return magazineCount;
    }

    public int getMagazineLimitSize() {
        return magazineLimitSize;
    }

    public int getNewspaperCount() {
        return newspaperCount;
    }

    public int getNewspaperLimitSize() {
        return newspaperLimitSize;
    }

    public String getSubscribeDate() {
        return subscribeDate;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }
}
