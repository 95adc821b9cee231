package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The awards tab (app_has_award). A stand of book titles (ShopStandFragment), made by the main
 * screen's tab host with the screen's FragmentArgs.
 */
public class AwardFragment extends ShopStandFragment {

    public AwardFragment() {
        this(null);
    }

    public AwardFragment(FragmentArgs callback) {
        super(ContentType.BOOK.getIntValue(), callback);
    }
}
