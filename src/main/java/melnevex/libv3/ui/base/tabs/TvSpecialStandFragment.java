package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The TV specials tab (app_has_tvSpecialStand). A stand of magazine issues (ShopStandFragment),
 * made by the main screen's tab host with the screen's FragmentArgs.
 */
public class TvSpecialStandFragment extends ShopStandFragment {

    public TvSpecialStandFragment() {
        this(null);
    }

    public TvSpecialStandFragment(FragmentArgs callback) {
        super(ContentType.MAGAZINE.getIntValue(), callback);
    }
}
