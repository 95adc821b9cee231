package melnevex.lib.analytic.purchase;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs completed purchases to AppsFlyer with the content, price and currency, under the same
 * parameter names as the app's other purchase events.
 */
public final class PurchaseTracker {

    /** The event name the app's purchase events use. */
    public static final String EVENT_PURCHASE = "Purchase";

    private static final PurchaseTracker INSTANCE = new PurchaseTracker();

    private PurchaseTracker() {
    }

    public static PurchaseTracker getInstance() {
        return INSTANCE;
    }

    /**
     * One bought item: its issue code, the purchase (order) code, its name, its format and a
     * label, with the price paid and its currency.
     */
    public void logPurchase(Context context, String issueCode, String purchaseCode, String name, String format,
                            String label, double price, String currency) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_content_id", issueCode);
        values.put("af_order_id", purchaseCode);
        values.put("af_content", name);
        values.put("af_content_type", format);
        if (label != null && !label.isEmpty()) {
            values.put("af_description", label);
        }
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context, EVENT_PURCHASE, values);
    }

    /** A purchase of a product (such as a subscription package) under the given event name. */
    public void trackPurchase(Context context, String eventName, String contentType, String productId,
                              String currency, double price) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_content_type", contentType);
        values.put("af_content_id", productId);
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }
}
