/*
 * Buys one content item. requestPurchase fetches the purchase options and, if the user is logged
 * in, takes the first FreePriceItem without subscription issues. That item goes to
 * AddToCartChecker, whose callbacks become onSuccess or a PurchaseError on the listener.
 */
package melnevex.libv3.purchase;

import androidx.fragment.app.FragmentActivity;

import common.util.callback.Callbacks;

import java.util.List;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsServiceManager;
import melnevex.libv3.pricedialog.AddToCartChecker;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.FreePriceItem;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;

public class PurchaseFlow {

  private FragmentActivity activity;
  private PurchaseResultListener callback;

  public PurchaseFlow(FragmentActivity activity, PurchaseResultListener callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * AddToCartChecker calling refreshCart is reported as ALREADY_PURCHASE, and a login prompt is
   * reported as UNAUTHORIZED.
   */
  private void startPurchase(PriceDialogInfo priceInfo, PriceItemInfo item, ContentType contentType) {
    new AddToCartChecker(activity, contentType.getIntValue(), priceInfo) {
      @Override public void refreshCart() {
        callback.onError(PurchaseError.ALREADY_PURCHASE);
      }

      @Override public void onPurchaseFinished() {
        callback.onSuccess();
      }

      @Override public void onLoginRequired() {
        callback.onError(PurchaseError.UNAUTHORIZED);
      }
    }.addToCart(item, false);
  }

  /**
   * Picks the first match in list order and returns null if there is none.
   */
  private PriceItemInfo findPurchasableOption(List<PriceItemInfo> options) {
    for (PriceItemInfo item : options) {
      if (item instanceof FreePriceItem && !item.isSubscriptionIssues()) {
        return item;
      }
    }
    return null;
  }

  private void handleOptions(PriceDialogInfo priceInfo, List<PriceItemInfo> options, ContentType contentType) {
    // A null result and a list with no usable item both give NO_PRICE.
    if (options == null) {
      callback.onError(PurchaseError.NO_PRICE);
      return;
    }

    PriceItemInfo item = findPurchasableOption(options);
    if (item != null) {
      startPurchase(priceInfo, item, contentType);
    } else {
      callback.onError(PurchaseError.NO_PRICE);
    }
  }

  public void requestPurchase(PriceDialogInfo priceInfo, final ContentType contentType) {
    PurchaseOptionsServiceManager service = new PurchaseOptionsServiceManager.Builder(activity, priceInfo).build();

    service.requestPurchaseOptions(new Callbacks.ResultCallback<List<PriceItemInfo>>() {
      @Override public void onResult(List<PriceItemInfo> result) {
        // Login is checked only after the options arrive, so the options request is sent even for
        // a logged-out user.
        if (ClientMeService.getInstance().getSession().isLoggedIn())
        {
          handleOptions(priceInfo, result, contentType);
        } else
        {
          callback.onError(PurchaseError.UNAUTHORIZED);
        }
      }
    });
  }

  public enum PurchaseError {
    UNAUTHORIZED, NO_PRICE, ALREADY_PURCHASE
  }

  public interface PurchaseResultListener {
    void onSuccess();

    void onError(PurchaseError error);
  }
}
