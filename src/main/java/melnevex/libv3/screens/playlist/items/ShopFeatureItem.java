package melnevex.libv3.screens.playlist.items;

import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * A featured item of a playlist: shown as a large feature row whatever its content type.
 */
public class ShopFeatureItem extends FeatureItemInfo {

    public ShopFeatureItem() {
    }

    public ShopFeatureItem(FeatureItemInfo item) {
        super(item);
    }
}
