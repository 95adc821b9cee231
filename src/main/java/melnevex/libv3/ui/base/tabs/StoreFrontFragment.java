package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The store page (the bottom bar's store tab, page name store_menu_page): a stand of the shop's
 * top-level widget, which ShopStandFragment asks for first, shown on the book stand's layout.
 * Made by the main screen's tab host with the screen's FragmentArgs.
 */
public class StoreFrontFragment extends ShopStandFragment {

    public StoreFrontFragment() {
        this(null);
    }

    public StoreFrontFragment(FragmentArgs callback) {
        super(ContentType.BOOK.getIntValue(), callback);
    }
}
