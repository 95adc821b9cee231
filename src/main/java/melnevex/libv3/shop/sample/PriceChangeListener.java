/*
 * Callback that reports a price change for a book id, along with the view that shows it.
 */
package melnevex.libv3.shop.sample;

import melnevex.libv3.buffet.itemview.PriceIItemView;

public interface PriceChangeListener {
    void onPriceChanged(String bookId, PriceIItemView view);
}
