package melnevex.libv3.ui.base;

import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.ui.custom.CustomButtonNavigationBar;

/**
 * Hides the main screen's bottom navigation bar while a list scrolls down and shows it again when
 * it scrolls up. Screens attach their lists with their own scroll listener (or null); the listener
 * still gets every call.
 */
public class RecyclerHelper {

    private CustomButtonNavigationBar navigationBar;

    /** The bar to move; FragmentTabs sets it once the bar is laid out. */
    public void attachNavigationBar(CustomButtonNavigationBar bar) {
        navigationBar = bar;
    }

    private void onScrolledDown(boolean down) {
        if (navigationBar == null) {
            return;
        }
        if (down) {
            navigationBar.hide(true);
        } else {
            navigationBar.show(true);
        }
    }

    public void attachScrollListener(RecyclerView recyclerView, final RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(view, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy != 0) {
                    onScrolledDown(dy > 0);
                }
                if (listener != null) {
                    listener.onScrolled(view, dx, dy);
                }
            }
        });
    }

    /** An AbsListView holds one scroll listener, so this one replaces any set before. */
    public void attachScrollListener(AbsListView listView, final AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisible = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisible >= 0 && firstVisibleItem != lastFirstVisible) {
                    onScrolledDown(firstVisibleItem > lastFirstVisible);
                }
                lastFirstVisible = firstVisibleItem;
                if (listener != null) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
