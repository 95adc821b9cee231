package melnevex.libv3.ui.base.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import melnevex.lib.account.AccountManager;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.languagesetting.LanguageSetting;

/**
 * The settings sheet over the main screen (drawer 912, and FragmentArgs.openSettings): one row per
 * page - the account page and sign-out for a signed-in user, the user's packages, the language.
 * A row (or openPage with its key) opens that page through the main screen and closes the sheet;
 * an unknown key leaves the sheet open.
 */
public class QuickSettingFragment extends DialogFragment {

    public static final String PAGE_ACCOUNT = "account";
    public static final String PAGE_PACKAGES = "packages";
    public static final String PAGE_LANGUAGE = "language";
    public static final String PAGE_LOGOUT = "logout";

    private FragmentArgs callback;

    public QuickSettingFragment() {
    }

    public QuickSettingFragment(FragmentArgs callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // re-created without the main screen's callback: nothing to open pages with
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        for (Map.Entry<String, String> page : pages().entrySet()) {
            final String key = page.getKey();
            TextView row = new TextView(requireContext());
            row.setText(page.getValue());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPage(key);
                }
            });
            root.addView(row);
        }
        return root;
    }

    /** The rows shown now, by key: the account rows only for a signed-in user. */
    private Map<String, String> pages() {
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        Map<String, String> pages = new LinkedHashMap<>();
        if (loggedIn) {
            pages.put(PAGE_ACCOUNT, getString(R.string.account_title));
        }
        pages.put(PAGE_PACKAGES, getString(R.string.menuEnglishAccountLabel));
        pages.put(PAGE_LANGUAGE, getString(R.string.menuEnglishLanguageLabel));
        if (loggedIn) {
            pages.put(PAGE_LOGOUT, getString(R.string.profile_sign_out));
        }
        return pages;
    }

    /** Opens the page with the given key and closes the sheet; an unknown key does nothing. */
    public void openPage(String page) {
        if (callback == null || !isAdded() || !pages().containsKey(page)) {
            return;
        }
        switch (page) {
            case PAGE_ACCOUNT:
                callback.openAccountPage("", getString(R.string.account_title));
                break;
            case PAGE_PACKAGES:
                callback.onOpenMyPackages();
                break;
            case PAGE_LANGUAGE:
                startActivity(new Intent(requireContext(), LanguageSetting.class));
                break;
            case PAGE_LOGOUT:
                callback.onLogout();
                break;
            default:
                return;
        }
        dismissAllowingStateLoss();
    }
}
