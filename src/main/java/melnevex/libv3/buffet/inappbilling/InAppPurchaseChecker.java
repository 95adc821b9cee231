package melnevex.libv3.buffet.inappbilling;

import android.app.Activity;

import melnevex.libv3.service.play.billing.BillingHelper;

/**
 * Connects the buffet purchase screen to Google Play billing while it is open, reporting to the
 * listener (if any) whether billing can be used.
 */
public class InAppPurchaseChecker {
    private final BillingHelper billing;

    /** contentType: the kind of item the screen sells. */
    public InAppPurchaseChecker(Activity activity, int contentType) {
        billing = new BillingHelper(activity, contentType);
    }

    public void setup(BillingHelper.BillingListener listener) {
        billing.setListener(listener);
        billing.startSetup();
    }

    /** Consumes the owned purchase of the SKU so it can be bought again; the store's answer (0 consumed, -1 none owned). */
    public int resetPurchase(String sku, String type) {
        return billing.consumePurchase(sku, type);
    }

    public void dispose() {
        billing.dispose();
    }
}
