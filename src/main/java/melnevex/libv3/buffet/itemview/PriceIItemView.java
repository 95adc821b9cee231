package melnevex.libv3.buffet.itemview;

/**
 * An item view that shows a price, as PriceChangeListener hands it on when a book's price
 * changes. The callers use no member of it.
 */
public interface PriceIItemView {
}
