package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The comic stand tab (app_has_comicStand with comic_stand_mode 0). A stand of book titles
 * (ShopStandFragment), made by the main screen's tab host with the screen's FragmentArgs.
 */
public class QrFragment extends ShopStandFragment {

    public QrFragment() {
        this(null);
    }

    public QrFragment(FragmentArgs callback) {
        super(ContentType.BOOK.getIntValue(), callback);
    }
}
