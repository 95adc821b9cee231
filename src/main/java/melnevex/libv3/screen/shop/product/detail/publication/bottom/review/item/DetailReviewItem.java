package melnevex.libv3.screen.shop.product.detail.publication.bottom.review.item;

import android.text.TextUtils;

import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewInfo;

/** A review of the shop's review answer. */
public class DetailReviewItem implements ReviewItem {

    private final DetailReviewInfo info;

    public DetailReviewItem(DetailReviewInfo info) {
        this.info = info;
    }

    @Override
    public String getReviewer() {
        return info.getMessager();
    }

    @Override
    public String getSubject() {
        return info.getSubject();
    }

    @Override
    public String getText() {
        return info.getMessageText();
    }

    /** The creation time, or the creation date when there is no time. */
    @Override
    public String getDate() {
        return TextUtils.isEmpty(info.getCreateDatetime()) ? info.getCreatDate() : info.getCreateDatetime();
    }

    @Override
    public boolean isVerifiedPurchase() {
        return info.isMelnevexVeriflyPurchase();
    }
}
