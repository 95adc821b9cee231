/*
 * Search dialog using the SEARCH layout with an empty title and a close button. Its search button
 * opens another instance of itself as a child dialog. Each start refreshes the content and posts a
 * screen-view analytics event.
 */
package melnevex.libv3.playlist;

import android.view.View;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticPage;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.ui.dialog.BaseDialogFragment;
import melnevex.libv3.R;

public class SearchDialogFragment extends BaseDialogFragment {

    private SearchPage searchPage;

    public SearchDialogFragment() {
        super(R.layout.SEARCH, false, R.style.DIALOG_STYLE);
        setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialogFragment().show(getChildFragmentManager(), "");
            }
        });
        setTitle("");
        setCloseButtonVisible(true);

    }

    @Override
    protected String getScreenName() {
        return "search";
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void update(Observable o, Object data) {
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshContent();
        AnalyticEvent event = new AnalyticEvent(AnalyticEvent.SCREEN_VIEW, null);
        AnalyticsNotifier.getInstance().post(event);
    }

    @Override
    protected AnalyticPage getAnalyticsPage() {
        // Built on the first call and reused afterwards, so every later call returns the same page
        // object.
        if (searchPage == null) {
            searchPage = new SearchPage();
        }
        return searchPage;
    }
}
