// Stand-in for com.android.vending.billing.IInAppBillingService, the Google Play in-app billing
// (v3) service interface that apps normally generate from Google's .aidl file. Only the calls the
// app makes are here. No Play Store can be bound in this build: asInterface answers null for any
// binder that is not a local IInAppBillingService, so BillingManager and BillingHelper find no billing
// service and nothing is paid or owned. A test may bind its own Stub subclass to answer instead.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Details of the listed SKUs ("ITEM_ID_LIST") of the given type ("inapp" or "subs"). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** 0 when the billing API version supports items of the type ("inapp" or "subs"). */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** The owned items of the type ("INAPP_PURCHASE_ITEM_LIST", "..._DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** A "BUY_INTENT" PendingIntent that runs the store's purchase screen for the SKU. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** Consumes an owned in-app item by its purchase token; 0 on success. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
