package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The comic shop tab (app_has_shopComic with shop_comic_mode 0). A stand of book titles
 * (ShopStandFragment), made by the main screen's tab host with the screen's FragmentArgs.
 */
public class ComicShopFragment extends ShopStandFragment {

    public ComicShopFragment() {
        this(null);
    }

    public ComicShopFragment(FragmentArgs callback) {
        super(ContentType.BOOK.getIntValue(), callback);
    }
}
