package melnevex.libv3.ui.base.tabs;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;

/**
 * The staff picks tab (app_has_staffPick). A stand of book titles (ShopStandFragment), made by the
 * main screen's tab host with the screen's FragmentArgs.
 */
public class StaffPickFragment extends ShopStandFragment {

    public StaffPickFragment() {
        this(null);
    }

    public StaffPickFragment(FragmentArgs callback) {
        super(ContentType.BOOK.getIntValue(), callback);
    }
}
