package melnevex.libv3.utilities;

import android.text.TextUtils;

import java.util.List;

import melnevex.libv3.ui.base.dialog.DialogHost;

/** Sums the prices of cart items (for the purchase reports). */
public class PriceCalculator {
    private static final PriceCalculator INSTANCE = new PriceCalculator();

    public static PriceCalculator getInstance() {
        return INSTANCE;
    }

    /** The total of the items' prices; with a currency named, only the items priced in it count. */
    public double getTotal(List<DialogHost.CartItemSource> items, String currency) {
        double total = 0;
        for (DialogHost.CartItemSource item : items) {
            if (TextUtils.isEmpty(currency) || currency.equalsIgnoreCase(item.getCurrencyString())) {
                total += item.getPrice();
            }
        }
        return total;
    }
}
