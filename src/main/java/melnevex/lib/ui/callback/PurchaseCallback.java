package melnevex.lib.ui.callback;

/** The outcome of a purchase or an add-to-library request. */
public interface PurchaseCallback {
    void onSuccess();

    void onFailure();
}
