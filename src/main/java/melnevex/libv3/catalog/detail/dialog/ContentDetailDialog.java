package melnevex.libv3.catalog.detail.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.shopdetail.fragment.ShopDetailFragment;
import melnevex.libv3.utilities.ActionBarHelper;

/**
 * The detail page of one catalog item as ContentDetailLoader opens it: the shop's
 * detail screen (ShopDetailFragment: header, status, info, other issues, reviews, purchase bar)
 * for the item the loader fetched, shown as a dialog, or over the whole screen (the fullscreen
 * variants, with the detail screen's own theme). Like the shop's other dialogs, it puts a toolbar
 * above the page and makes it the host activity's action bar, where the page sets the item's title;
 * its back arrow closes the detail. updateText replaces the title shown.
 */
public abstract class ContentDetailDialog extends ShopDetailFragment {

    public static final String TAG = "CONTENT_DETAIL_DIALOG";

    protected String title;
    private final boolean fullScreen;

    protected ContentDetailDialog(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    protected ContentDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                                  boolean fullScreen) {
        this.title = title;
        this.fullScreen = fullScreen;
        Bundle args = new Bundle();
        args.putInt(detailTypeKey, contentType.getIntValue());
        args.putString(issueCodeKey, code);
        setArguments(args);
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (!fullScreen) {
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout frame = new LinearLayout(inflater.getContext());
        frame.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(inflater.getContext());
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        frame.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        return frame;
    }

    /** Replaces the title shown. */
    public void updateText(String text) {
        title = text;
        ActionBar actionBar = ActionBarHelper.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(text);
        }
    }
}
