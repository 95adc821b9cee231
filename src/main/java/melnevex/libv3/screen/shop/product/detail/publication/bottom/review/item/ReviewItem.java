package melnevex.libv3.screen.shop.product.detail.publication.bottom.review.item;

/** One review in the detail page's review list. */
public interface ReviewItem {

    String getReviewer();

    String getSubject();

    String getText();

    /** The date as the server wrote it. */
    String getDate();

    /** The reviewer bought the item in the shop. */
    boolean isVerifiedPurchase();
}
