package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A widget list with free and paid tabs and categories (the audio lists): the subclass builds the
 * adapter and the top-seller strip, and is told when the tab, the category or the widget path
 * changes and when the list scrolls.
 */
public abstract class BaseWidgetListFragment<T> extends BaseFragment<T> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupTopSellerView(view);
        setupListAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                int first = list.getLayoutManager() instanceof LinearLayoutManager
                        ? ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() : 0;
                onListScrolled(list.computeVerticalScrollOffset(), first);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void requestData() {
        loadInitialPage();
    }

    protected void setupTopSellerView(View rootView) {
    }

    protected void setupListAdapter() {
    }

    protected void loadInitialPage() {
    }

    protected void onListScrolled(int scrollY, int firstVisiblePosition) {
    }

    protected void onCategorySelected(String categoryId) {
    }

    protected void onFreeTabSelected(int position) {
    }

    protected void onPaidTabSelected(int position) {
    }

    protected void onWidgetPathChanged(String path) {
    }

    public void setBookList(List<T> books) {
        setItems(books);
    }

    public void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        hideProgress();
    }
}
