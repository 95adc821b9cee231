/*
 * Builds the tab's view in code as a vertical column of four tappable text rows. Each row is bound
 * to a Runnable that calls one method of the FragmentArgs given at construction. The rows only
 * hand the tap on; which page opens, and how, is up to the callback.
 */
package melnevex.libv3.ui.base.tabs;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * The "More" tab: the pages that have no tab of their own - the library, browse, the user's
 * purchases and the settings - each opened through the main screen's FragmentArgs.
 */
public class MoreFragment extends Fragment {

    /**
     * Set only by the one-argument constructor, and null after the no-argument one, so every row
     * tap is then ignored.
     */
    private FragmentArgs callback;

    public MoreFragment() {
    }

    public MoreFragment(FragmentArgs callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16 dp in pixels, for example 32 px at density 2. It is used as the column's margin and
        // as each row's top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        addRow(root, R.string.menuEnglishLibraryLabel, padding, new Runnable() {
            @Override
            public void run() {
                // Both flags are false; what they mean is up to FragmentArgs.
                callback.onShowLibrary(false, false);
            }
        });
        addRow(root, R.string.tab_browse, padding, new Runnable() {
            @Override
            public void run() {
                callback.openBrowse();
            }
        });
        addRow(root, R.string.menuEnglishAccountLabel, padding, new Runnable() {
            @Override
            public void run() {
                callback.onOpenMyPackages();
            }
        });
        addRow(root, R.string.menuEnglishSettingsLabel, padding, new Runnable() {
            @Override
            public void run() {
                callback.openSettings("");
            }
        });
        return root;
    }

    /**
     * Rows appear in the order addRow is called. The title is a string resource id, so
     * setText(int) looks up the text.
     */
    private void addRow(LinearLayout root, int title, int padding, final Runnable action) {
        TextView row = new TextView(requireContext());
        row.setText(title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // made without the main screen's callback (re-created): nothing to open with
                if (callback != null) {
                    action.run();
                }
            }
        });
        root.addView(row);
    }
}
