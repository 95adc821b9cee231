package melnevex.libv3.ui.baseclass;

import android.view.View;

/**
 * A widget page that shows one of the shop's new-release lists (books or magazines, by the
 * subclass), with a text for when it is empty.
 */
public abstract class BaseWidgetFragment<T> extends BaseFragment<T> {

    /** The text shown when the list is empty. */
    protected String getEmptyText() {
        return null;
    }

    protected void loadNewReleaseBook() {
    }

    protected void loadNewReleaseMagazine() {
    }

    /** The items have arrived. */
    protected void onDataReady() {
    }

    /** The items have been shown: the loading indicators go and onDataReady follows. */
    public void notifyLoaded() {
        setLoaded(true);
        onDataReady();
    }

    public void hideLoadingIndicator() {
        hideProgress();
    }

    /** Ends a refresh and closes the loading indicators. */
    public void dismissDialogs() {
        hideProgress();
        finishRefresh();
    }

    public void refreshData() {
        reloadData();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        String text = getEmptyText();
        if (text != null && sortTitleView != null) {
            sortTitleView.setText(text);
            sortTitleView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }
    }
}
