package melnevex.lib.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melnevex.lib.R;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.analytic.AnalyticPage;

/**
 * A full-screen dialog built from a layout, with an optional title (R.id.title), close button
 * (R.id.close_button, closes the dialog) and search button (R.id.search_button); the layout may
 * leave any of them out.
 */
public abstract class BaseDialogFragment extends AnalyticFragment {

    private final int layoutRes;
    private final int styleRes;
    private final boolean cancelableByUser;
    private String title;
    private boolean closeButtonVisible;
    private View.OnClickListener searchClickListener;
    private View rootView;

    /**
     * @param cancelable whether the back key closes the dialog; the close button always does
     */
    protected BaseDialogFragment(int layoutRes, boolean cancelable, int styleRes) {
        this.layoutRes = layoutRes;
        this.cancelableByUser = cancelable;
        this.styleRes = styleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, styleRes);
        setCancelable(cancelableByUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        View close = rootView.findViewById(R.id.close_button);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        bindHeader();
        return rootView;
    }

    private void bindHeader() {
        if (rootView == null) {
            return;
        }
        View titleView = rootView.findViewById(R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
        View close = rootView.findViewById(R.id.close_button);
        if (close != null) {
            close.setVisibility(closeButtonVisible ? View.VISIBLE : View.GONE);
        }
        View search = rootView.findViewById(R.id.search_button);
        if (search != null) {
            search.setOnClickListener(searchClickListener);
            search.setVisibility(searchClickListener != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        bindHeader();
    }

    public void setCloseButtonVisible(boolean visible) {
        this.closeButtonVisible = visible;
        bindHeader();
    }

    /** The search button shows only with a listener. */
    public void setOnSearchClickListener(View.OnClickListener listener) {
        this.searchClickListener = listener;
        bindHeader();
    }

    /** Brings the header up to date and loads the content again. */
    protected void refreshContent() {
        bindHeader();
        loadData();
    }

    /** Loads the dialog's content. */
    protected abstract void loadData();

    /** The page the dialog is reported as; none here. */
    protected AnalyticPage getAnalyticsPage() {
        return null;
    }
}
