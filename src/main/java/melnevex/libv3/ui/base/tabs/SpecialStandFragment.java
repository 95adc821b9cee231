package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The special stand tab (app_has_specialStand). A stand of magazine issues (ShopStandFragment),
 * made by the main screen's tab host with the screen's FragmentArgs.
 */
public class SpecialStandFragment extends ShopStandFragment {

    public SpecialStandFragment() {
        this(null);
    }

    public SpecialStandFragment(FragmentArgs callback) {
        super(ContentType.MAGAZINE.getIntValue(), callback);
    }
}
