package melnevex.lib.analytic;

import android.view.View;

/**
 * Base of the shop's screens: an {@link AnalyticFragment} with the shop screens' own hooks. The
 * protected no-argument methods are subclass hooks; they do nothing here.
 */
public abstract class ShopBaseFragment extends AnalyticFragment {

    public void showLayout(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideLayout(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void refreshContent() {
    }

    protected void loadData() {
    }

    protected void setupViews() {
    }

    protected void onViewLoaded() {
    }

    protected void onRefresh() {
    }
}
