/*
 * Concrete price dialog that relays its two selection callbacks to an optional
 * OnBuffetActionListener; until setListener receives a non-null listener, both selections are
 * dropped.
 */
package melnevex.libv3.pricedialog;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.service.shop.ObMeFreeInfo;

public class BuffetViewPriceDialog extends ViewPriceDialog {
    private OnBuffetActionListener listener;

    public BuffetViewPriceDialog(FragmentActivity activity, int contentType, List<PriceItemInfo> priceItems) {
        super(activity, contentType, priceItems);
    }

    @Override
    public void onAlacarteSelected() {
        if (listener != null) {
            listener.onAlacarteSelected();
        }
    }

    @Override
    public void onBuffetSelected(ObMeFreeInfo obMeFreeInfo) {
        if (listener != null) {
            listener.onBuffetSelected(obMeFreeInfo);
        }
    }

    public void setListener(OnBuffetActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the choices relayed above, with the buffet info passed through unchanged.
     */
    public interface OnBuffetActionListener {
        void onAlacarteSelected();
        void onBuffetSelected(ObMeFreeInfo obMeFreeInfo);
    }
}
