package melnevex.lib.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A tab page that can hold its own back stack of child fragments. The activity offers it the back
 * key first through {@link #consumeBackPress()}.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Goes one page back inside this fragment. Returns true when it did (a child page was
     * popped), false when there is nothing to go back to and the activity should handle the key.
     */
    public boolean consumeBackPress() {
        if (!isAdded()) {
            return false;
        }
        FragmentManager children = getChildFragmentManager();
        if (children.getBackStackEntryCount() > 0) {
            children.popBackStack();
            return true;
        }
        return false;
    }
}
