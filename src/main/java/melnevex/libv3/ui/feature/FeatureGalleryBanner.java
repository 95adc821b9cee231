package melnevex.libv3.ui.feature;

import android.content.Context;

import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetInfo;

/**
 * The banner strip at the top of a shop page (older shop widgets); a tap opens the banner's link
 * through the item select listener.
 */
public class FeatureGalleryBanner extends BannerGallery<WidgetInfo> {

    private BannerItemListener itemSelectListener;

    public FeatureGalleryBanner(Context context) {
        super(context);
    }

    public void setItemSelectListener(BannerItemListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    protected String titleOf(WidgetInfo banner) {
        return banner.getTitle();
    }

    @Override
    protected String imageUrlOf(WidgetInfo banner) {
        return banner.getImageUrl();
    }

    @Override
    protected void onBannerTap(WidgetInfo banner, int position) {
        if (itemSelectListener != null) {
            itemSelectListener.showWidget(banner, banner.getTitle());
        }
    }
}
