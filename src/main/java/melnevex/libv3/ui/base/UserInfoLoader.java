package melnevex.libv3.ui.base;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * The main activity's tab host: the tabs are registered by tag with their fragment class, and
 * showTab puts the one asked for into the content container, hiding the one shown before. A tab's
 * fragment is made on first show (through a constructor that takes the activity's FragmentArgs
 * where the class has one, else one that takes a content type and the FragmentArgs, else its
 * no-argument constructor) and kept for later shows.
 */
public class UserInfoLoader {

    /** The argument key under which a shown tab gets the category it was opened with. */
    public static final String ARG_CATEGORY = "category";
    /** The tab argument a fragment made by its (content type, FragmentArgs) constructor gets its type from. */
    public static final String ARG_CONTENT_TYPE = "tab_content_type";
    private static final String TAG = "UserInfoLoader";

    private final FragmentActivity activity;
    private final int containerId;
    private final FragmentArgs fragmentArgs;
    private final Map<String, Tab> tabs = new LinkedHashMap<>();
    private String currentTag;

    private static final class Tab {
        final Class<? extends Fragment> fragmentClass;
        final Bundle args;

        Tab(Class<? extends Fragment> fragmentClass, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    public UserInfoLoader(FragmentActivity activity, int containerId, FragmentArgs fragmentArgs) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentArgs = fragmentArgs;
    }

    /** Registers a tab; a later call with the same tag replaces it. */
    public void addTab(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        tabs.put(tag, new Tab(fragmentClass, args));
    }

    /** The tag of the tab showing now, or null before the first showTab. */
    public String getTabTag() {
        return currentTag;
    }

    /**
     * Opens a section: the page registered for the section's sub-tab ("section/tab") where there
     * is one, else the tab registered under section, at the given sub-tab.
     */
    public void openSection(String section, String tab) {
        String page = section + "/" + tab;
        showTab(tabs.containsKey(page) ? page : section, tab, null);
    }

    /**
     * Shows the tab registered under tag. The category and the extra arguments go to the tab's
     * fragment when it is made. An unknown tag changes nothing.
     */
    public void showTab(String tag, String category, Bundle bundle) {
        Tab tab = tabs.get(tag);
        if (tab == null) {
            Log.w(TAG, "no tab registered as " + tag);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentTag != null && !currentTag.equals(tag)) {
            Fragment current = manager.findFragmentByTag(currentTag);
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = create(tab);
            if (fragment == null) {
                return;
            }
            Bundle args = new Bundle();
            if (tab.args != null) {
                args.putAll(tab.args);
            }
            if (bundle != null) {
                args.putAll(bundle);
            }
            args.putString(ARG_CATEGORY, category);
            fragment.setArguments(args);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentTag = tag;
    }

    private Fragment create(Tab tab) {
        try {
            try {
                Constructor<? extends Fragment> withArgs = tab.fragmentClass.getConstructor(FragmentArgs.class);
                return withArgs.newInstance(fragmentArgs);
            } catch (NoSuchMethodException e) {
                try {
                    Constructor<? extends Fragment> withType = tab.fragmentClass.getConstructor(int.class, FragmentArgs.class);
                    return withType.newInstance(tab.args == null ? 0 : tab.args.getInt(ARG_CONTENT_TYPE), fragmentArgs);
                } catch (NoSuchMethodException e2) {
                    return tab.fragmentClass.getConstructor().newInstance();
                }
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot make the tab " + tab.fragmentClass.getName(), e);
            return null;
        }
    }
}
