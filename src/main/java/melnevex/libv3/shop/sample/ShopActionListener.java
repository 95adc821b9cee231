package melnevex.libv3.shop.sample;

import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * The actions a shop item row offers: open, read, download, share, wish list and the widget
 * links. ShopActions.ShopActionsImpl carries them out; the item views and adapters call them.
 */
public interface ShopActionListener {

    void onItemInfo(FeatureItemInfo item);

    void share(FeatureItemInfo item, String title);

    void openIssue(FeatureItemInfo item);

    void download(FeatureItemInfo item, AudioItemViewHolder holder);

    void showDetail(FeatureItemInfo item);

    void openMagazineInfo(FeatureItemInfo item);

    void readIssue(FeatureItemInfo item);

    void viewIssueAction(FeatureItemInfo item);

    void openWidget(FeatureItemInfo item, String title, WidgetInfoServiceV4 widget, int position);

    void openWidgetDefault(FeatureItemInfo item, String title);

    void openUrl(String accessLanguage, String widgetName, String url, int position);

    void openAction(FeatureItemInfo item);

    void openDownload(FeatureItemInfo item);

    void addToWishlist(FeatureItemInfo item);

    void openRead(FeatureItemInfo item);

    void removeFromWishlist(FeatureItemInfo item, int position);
}
