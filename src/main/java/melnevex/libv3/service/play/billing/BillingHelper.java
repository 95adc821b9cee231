package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's link to Google Play in-app billing (API version 3): binds the store's billing
 * service, reads owned items and store prices, starts the store's purchase screen and consumes
 * redeemed items. Without a bound billing service nothing is owned, no price is known and no
 * purchase can start.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    private static final int API_VERSION = 3;
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** What the billing service reports; each screen takes the events it needs. */
    public interface BillingListener {
        /** Setup ended, with the service's answer (RESULT_OK when billing can be used). */
        default void onSetup(int responseCode) {
        }

        default void onBillingReady(int responseCode) {
        }

        default void onBillingUnavailable() {
        }

        default void onBillingError(int responseCode) {
        }

        default void onConsumed() {
        }

        /** The store answers that the item is already bought. */
        default void onBuy(int responseCode) {
        }

        /** The purchase screen could not be started. */
        default void onBuyFail() {
        }

        default void onPurchasesUpdated() {
        }
    }

    public interface SkuDetailsListener {
        void onSkuDetailsReceived(Bundle details);
    }

    private Context context;
    private IInAppBillingService service;
    private boolean bound;
    private BillingListener listener;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            int response = RESULT_BILLING_UNAVAILABLE;
            if (service != null) {
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
                } catch (Exception e) {
                    Log.w(TAG, "isBillingSupported failed", e);
                    response = RESULT_ERROR;
                }
            }
            if (response != RESULT_OK) {
                service = null;
            }
            notifySetup(response);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /** A helper that BillingManager starts with its context (start). */
    public BillingHelper() {
    }

    /** contentType: the kind of item the screen sells (the store's answers do not depend on it). */
    public BillingHelper(Context context, int contentType) {
        this.context = context;
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    /** Binds the store's billing service; the listener hears onSetup when it answers. */
    public void startSetup() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean ok = false;
        try {
            ok = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.w(TAG, "billing service bind failed", e);
        }
        bound = ok;
        if (!ok) {
            notifySetup(RESULT_BILLING_UNAVAILABLE);
        }
    }

    public void start(Context context) {
        this.context = context;
        startSetup();
    }

    private void notifySetup(int response) {
        if (listener == null) {
            return;
        }
        listener.onSetup(response);
        if (response == RESULT_OK) {
            listener.onBillingReady(response);
        } else {
            listener.onBillingUnavailable();
            listener.onBillingError(response);
        }
    }

    public boolean isConnected() {
        return service != null;
    }

    /** Unbinds the billing service. */
    public void disconnect() {
        if (bound && context != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                Log.w(TAG, "unbind failed", e);
            }
        }
        bound = false;
        service = null;
    }

    public void stop() {
        disconnect();
    }

    public void release() {
        listener = null;
    }

    public void dispose() {
        disconnect();
        listener = null;
    }

    /** The owned items of the type ("inapp" or "subs"), or null without the billing service. */
    public Bundle getPurchases(String type) {
        if (service == null) {
            return null;
        }
        try {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), type, null);
            if (owned != null && owned.getInt("RESPONSE_CODE", RESULT_ERROR) == RESULT_OK) {
                return owned;
            }
        } catch (Exception e) {
            Log.w(TAG, "getPurchases failed", e);
        }
        return null;
    }

    /** The store's details of one in-app SKU ("DETAILS_LIST"); an empty bundle when unknown. */
    public void getSkuDetails(String sku, SkuDetailsListener detailsListener) {
        Bundle details = null;
        if (service != null) {
            ArrayList<String> skus = new ArrayList<>();
            skus.add(sku);
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            try {
                details = service.getSkuDetails(API_VERSION, context.getPackageName(), "inapp", query);
            } catch (Exception e) {
                Log.w(TAG, "getSkuDetails failed", e);
            }
        }
        detailsListener.onSkuDetailsReceived(details != null ? details : new Bundle());
    }

    /**
     * Starts the store's purchase screen for the in-app SKU; its answer comes to the activity's
     * onActivityResult under requestCode. Without the service or a buy intent, onBuyFail.
     */
    public void launchPurchaseFlow(String sku, int requestCode, Activity activity) {
        launchPurchaseFlow(sku, "inapp", "", requestCode, activity);
    }

    /** The same for an item of the type ("inapp" or "subs"), with the developer payload the purchase carries back. */
    public void launchPurchaseFlow(String sku, String type, String developerPayload, int requestCode, Activity activity) {
        if (service == null) {
            if (listener != null) listener.onBuyFail();
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, type, developerPayload);
            int response = buy != null ? buy.getInt("RESPONSE_CODE", RESULT_ERROR) : RESULT_ERROR;
            if (response == RESULT_ITEM_ALREADY_OWNED) {
                if (listener != null) listener.onBuy(response);
                return;
            }
            PendingIntent pending = response == RESULT_OK ? (PendingIntent) buy.getParcelable("BUY_INTENT") : null;
            if (pending == null) {
                if (listener != null) listener.onBuyFail();
                return;
            }
            activity.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.w(TAG, "purchase flow failed", e);
            if (listener != null) listener.onBuyFail();
        }
    }

    /** Consumes the owned purchase of the SKU; the store's answer (0 consumed), or -1 when none is owned. */
    public int consumePurchase(String sku, String type) {
        Bundle owned = getPurchases(type);
        if (owned == null) {
            return -1;
        }
        ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (skus == null || data == null) {
            return -1;
        }
        for (int i = 0; i < skus.size() && i < data.size(); i++) {
            if (skus.get(i).equals(sku)) {
                try {
                    String token = new JSONObject(data.get(i)).getString("purchaseToken");
                    return service.consumePurchase(API_VERSION, context.getPackageName(), token);
                } catch (Exception e) {
                    Log.w(TAG, "consume failed", e);
                    return RESULT_ERROR;
                }
            }
        }
        return -1;
    }
}
