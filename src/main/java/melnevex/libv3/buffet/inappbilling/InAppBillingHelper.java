package melnevex.libv3.buffet.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import melnevex.libv3.service.play.billing.BillingHelper;

/**
 * Buys a buffet plan through Google Play billing for InAppBillingActivity: an item the account
 * already owns is reported; otherwise the store's purchase screen starts. Restoring hands an owned
 * purchase on as bought (to be redeemed again), or reports that none is owned. A purchase counts only when its data carries the store's signature
 * under the app's public key.
 */
public class InAppBillingHelper {
    private static final String TAG = "InAppBillingHelper";
    /** Sent with every purchase and expected back in its data. */
    public static final String DEVELOPER_PAYLOAD = "melnevex-buffet";

    public interface InAppBillingListener {
        void inAppBillingItemAlreadyOwned(String ownPurchaseData, String ownSignature);

        void inAppBillingPurchaseReceived(String purchaseData, String signature);

        void inAppBillingBuySuccsess(String purchaseData, String signature);

        void inAppBillingFailure(String errorMessage);

        void inAppBillingCanceled();

        /** Restoring found no owned purchase of the item. */
        void inAppBillingItemNotOwned();

        void inAppBillingConsumeSuccsess();
    }

    private final Activity activity;
    private final InAppBillingListener listener;
    private final String publicKey;
    private final int requestCode;
    private final BillingHelper billing;

    public InAppBillingHelper(Activity activity, InAppBillingListener listener, String publicKey, int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.publicKey = publicKey;
        this.requestCode = requestCode;
        this.billing = new BillingHelper(activity, 0);
    }

    /**
     * Starts buying the SKU of the type ("inapp" or "subs"). With restore, an owned item is handed
     * on as bought (to be redeemed again) instead of being reported as already owned.
     */
    public void startPurchase(final String itemType, final String sku, final boolean restore) {
        billing.setListener(new BillingHelper.BillingListener() {
            @Override
            public void onSetup(int responseCode) {
                if (responseCode != BillingHelper.RESULT_OK) {
                    listener.inAppBillingFailure("Google Play billing is not available (" + responseCode + ")");
                    return;
                }
                String[] owned = findOwned(itemType, sku);
                if (restore) {
                    if (owned != null) {
                        listener.inAppBillingBuySuccsess(owned[0], owned[1]);
                    } else {
                        listener.inAppBillingItemNotOwned();
                    }
                    return;
                }
                if (owned != null) {
                    listener.inAppBillingItemAlreadyOwned(owned[0], owned[1]);
                    return;
                }
                billing.launchPurchaseFlow(sku, itemType, DEVELOPER_PAYLOAD, requestCode, activity);
            }

            @Override
            public void onBuy(int responseCode) {
                listener.inAppBillingFailure("The item is already owned");
            }

            @Override
            public void onBuyFail() {
                listener.inAppBillingFailure("The purchase could not be started");
            }
        });
        billing.startSetup();
    }

    /** The purchase data and signature of the owned SKU, or null. */
    private String[] findOwned(String itemType, String sku) {
        Bundle owned = billing.getPurchases(itemType);
        if (owned == null) {
            return null;
        }
        ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (skus == null || data == null || signatures == null) {
            return null;
        }
        for (int i = 0; i < skus.size() && i < data.size() && i < signatures.size(); i++) {
            if (skus.get(i).equals(sku) && verify(data.get(i), signatures.get(i))) {
                return new String[]{data.get(i), signatures.get(i)};
            }
        }
        return null;
    }

    /** The store's answer to the purchase screen (the activity's onActivityResult for requestCode). */
    public void handleActivityResult(int resultCode, Intent data) {
        if (data == null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.inAppBillingCanceled();
            } else {
                listener.inAppBillingFailure("No answer from Google Play");
            }
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.inAppBillingCanceled();
            return;
        }
        int response = data.getIntExtra("RESPONSE_CODE", BillingHelper.RESULT_ERROR);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK || response != BillingHelper.RESULT_OK || purchaseData == null || signature == null) {
            listener.inAppBillingFailure("The purchase was cancelled or failed (" + response + ")");
            return;
        }
        listener.inAppBillingPurchaseReceived(purchaseData, signature);
        if (!verify(purchaseData, signature)) {
            listener.inAppBillingFailure("The purchase could not be verified");
            return;
        }
        listener.inAppBillingBuySuccsess(purchaseData, signature);
    }

    /** Whether the signature is the store's (SHA1withRSA) over the purchase data, under the public key. */
    private boolean verify(String purchaseData, String signature) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(purchaseData.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "purchase signature check failed", e);
            return false;
        }
    }

    public void dispose() {
        billing.dispose();
    }
}
