package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.sample.ShopActionListener;
import melnevex.libv3.ui.feature.BannerGallery;

/**
 * The banner strip at the top of a shop v4 page; a tap opens the banner's link through the item
 * select listener.
 */
public class FeatureGalleryBannerServiceV4 extends BannerGallery<WidgetInfoServiceV4> {

    private ShopActionListener itemSelectListener;

    public FeatureGalleryBannerServiceV4(Context context) {
        super(context);
    }

    public void setItemSelectListener(ShopActionListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    protected String titleOf(WidgetInfoServiceV4 banner) {
        return banner.getTitle();
    }

    @Override
    protected String imageUrlOf(WidgetInfoServiceV4 banner) {
        return banner.getImageUrl();
    }

    @Override
    protected void onBannerTap(WidgetInfoServiceV4 banner, int position) {
        if (itemSelectListener != null) {
            itemSelectListener.openUrl("", banner.getTitle(), banner.getLinkUrl(), position);
        }
    }
}
