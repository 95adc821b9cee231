package melnevex.libv3.pricedialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import common.util.callback.Callbacks;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsServiceManager;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;

/**
 * The price list for one item: requests the purchase options the server offers for it
 * (PurchaseOptionsServiceManager) and shows them in the price dialog, where choosing one runs the
 * cart checks (signed in, already owned, can purchase) and the payment channel. The screens
 * override the hooks: the list closed with the item newly in the library (onPurchaseCompleted and
 * its other names) or without it (onClosed and its other names).
 */
public class PurchaseDialog {
    private static final String TAG = "PurchaseDialog";

    private final PriceDialogInfo request;
    private final Activity activity;
    private boolean ownedBefore;

    public PurchaseDialog(PriceDialogInfo request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    public void showDialog(FragmentManager manager) {
        show(manager);
    }

    /** Loads the options, then shows the price list in the given fragment manager. */
    public void show(final FragmentManager manager) {
        new PurchaseOptionsServiceManager.Builder(activity, request).build()
                .requestPurchaseOptions(new Callbacks.ResultCallback<List<PriceItemInfo>>() {
                    @Override
                    public void onResult(List<PriceItemInfo> options) {
                        if (activity.isFinishing() || manager.isStateSaved()) {
                            return;
                        }
                        showOptions(manager, options);
                    }
                });
    }

    private void showOptions(FragmentManager manager, List<PriceItemInfo> options) {
        final FragmentActivity host = (FragmentActivity) activity;
        ownedBefore = isOwned();
        // A public dialog class with a listener: the fragment manager refuses anonymous fragments.
        final BuffetViewPriceDialog dialog = new BuffetViewPriceDialog(host, request.getContentType().getIntValue(), options);
        dialog.setListener(new BuffetViewPriceDialog.OnBuffetActionListener() {
            @Override
            public void onAlacarteSelected() {
                // The item is already in the cart: the cart shows it.
            }

            @Override
            public void onBuffetSelected(ObMeFreeInfo info) {
                dialog.dismiss();
                AudioActions.openIssue(request.getIssueCode(), null, 0, host,
                        request.getContentType().getIntValue(), false);
            }
        });
        dialog.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) {
                    return;
                }
                if (!ownedBefore && isOwned()) {
                    notifyPurchased();
                } else {
                    notifyClosed();
                }
            }
        });
        dialog.setIssue(request);
        dialog.show(manager, TAG);
    }

    /** Whether the item is in the user's library (bought, not removed, not expired). */
    private boolean isOwned() {
        return AudioUtils.getInstance().canOpenIssue(activity, request.getContentType().getIntValue(), request.getIssueCode());
    }

    private void notifyPurchased() {
        onPurchaseCompleted();
        onPurchaseComplete();
        onPurchased();
        onPurchaseSuccess();
    }

    private void notifyClosed() {
        onClosed();
        onDismiss();
        onDismissed();
        onCancel();
    }

    /** A purchase of the item finished. */
    public void onPurchaseCompleted() {
    }

    public void onPurchaseComplete() {
    }

    public void onPurchased() {
    }

    public void onPurchaseSuccess() {
    }

    /** The price list closed without a purchase. */
    public void onClosed() {
    }

    public void onDismiss() {
    }

    public void onDismissed() {
    }

    public void onCancel() {
    }
}
