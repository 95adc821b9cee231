package melnevex.libv3.ui.base.setting;

import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * Hands the main screen's callback (the FragmentArgs the tab host registers at start) to the
 * settings pages, dialogs and fragments that open pages or ask for a sign-in from outside it.
 */
public class SettingManager {

    private static SettingManager instance;

    private FragmentArgs fragmentArgs;

    private final Settings settings = new Settings();

    public static synchronized SettingManager getInstance() {
        if (instance == null)
            instance = new SettingManager();
        return instance;
    }

    /** The main screen registers itself here; the latest one registered answers. */
    public void addListener(FragmentArgs listener) {
        fragmentArgs = listener;
    }

    /** The account state (sync, sign-in, session) the dialogs change. */
    public Settings getSettings() {
        return settings;
    }

    /** The account state under the name the purchase and shop screens use (same as getSettings). */
    public Settings getCallback() {
        return settings;
    }

    /** The registered main-screen callback, or null before the main screen has started. */
    public FragmentArgs getFragmentArgs() {
        return fragmentArgs;
    }
}
