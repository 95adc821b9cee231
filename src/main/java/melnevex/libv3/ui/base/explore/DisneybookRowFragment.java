/*
 * Shows one row's Disneybook items as a paged list. For a non-zero row with no query, the list is
 * filled from rowData already held; otherwise pages of up to 30 are requested from the catalog
 * service. newInstance stores the row position and link in the arguments, and onCreate reads them
 * back before any load. Scrolling to the bottom calls loadData, guarded by the inherited isLoading
 * and isLoadedAll flags. Each response path appends converted items and clears isLoading, and an
 * empty page marks the list complete.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaDisneybookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookInfo;
import melnevex.libv3.cache.CatalogState;
import androidx.annotation.NonNull;

public class DisneybookRowFragment extends ExploreFragment {

  private int rowPosition;
  private String linkUrl = "";

  /**
   * Values go into the arguments Bundle rather than fields, so the framework restores them when it
   * recreates the fragment.
   */
  public static DisneybookRowFragment newInstance(int position, String link) {
    DisneybookRowFragment disneybookRowFragment = new DisneybookRowFragment();
    Bundle b = new Bundle();
    b.putString("link_url", link);
    b.putInt("row_position", position);
    disneybookRowFragment.setArguments(b);
    return disneybookRowFragment;
  }

  @Override
  protected ContentType getContentType() {
    return ContentType.DISNEYBOOK;
  }

  /**
   * onCreate copies getString's result straight in, which can be null when the key is absent, so
   * this normalizes it to an empty string.
   */
  @Override protected String getLinkUrl() {
    if (linkUrl == null) {
      linkUrl = "";
    }
    return linkUrl;
  }

  @Override
  protected boolean isHeaderEnabled() {
    return false;
  }

  @Override
  protected boolean isSortEnabled() {
    return false;
  }

  @Override
  protected void initScrollListener() {
    super.initScrollListener();
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        if (DisneybookRowFragment.this.isLoadedAll) {
          return;
        }
        if (DisneybookRowFragment.this.isLoading) {
          return;
        }
        // For example, with firstVisibleItem 20, visibleItemCount 10 and totalItemCount 30, the
        // bottom is reached and 30 is recorded. Later scroll events at that same bottom are
        // skipped until new items raise the total.
        if (firstVisibleItem + visibleItemCount == totalItemCount
            && DisneybookRowFragment.this.lastTotalItemCount != firstVisibleItem + visibleItemCount) {
          DisneybookRowFragment exploreFragment = DisneybookRowFragment.this;
          exploreFragment.lastTotalItemCount = firstVisibleItem + visibleItemCount;
          // Setting the flag before loadData keeps the burst of onScroll calls during one request
          // from starting more requests.
          DisneybookRowFragment.this.isLoading = true;
          DisneybookRowFragment.this.loadData();
        }
      }
    });
  }

  @Override
  protected boolean loadData() {
    loadingView.setVisibility(View.VISIBLE);
    // Row data is already available: show it without requesting more.
    if (isRowPending() && rowPosition != 0) {
      addItems(rowData.getList(), isRowPending());
      if (getSortOrder().contains(" desc")) {
        sortButton.setSelected(false);
      } else if (getSortOrder().contains("")) {
        sortButton.setSelected(true);
      }
      // Marking the list as fully loaded stops the scroll listener from ever requesting pages for
      // a prefilled row.
      isLoadedAll = true;
      // Returns false when no request is made, unlike the true returned after the service call is
      // dispatched.
      return false;
    }
    // Falls back to an empty country when there is no catalog or it has no country code.
    String country = "";
    if (CatalogState.getInstance().getCatalog() != null &&
        CatalogState.getInstance().getCatalog().getCountryCode() != null) {
      country = CatalogState.getInstance().getCatalog().getCountryCode();
    }

    // The offset is the number of items already loaded, sent as text: after two full pages it is
    // "60", with a page size of "30".
    ApiClient.Companion.getInstance()
        .getCatalogService()
        .loadDisneybooks(query, category, getLoadedItems().size() + "", "30", country, getFilter(), getSortOrder(),
            new ApiCallback<MetaDisneybookCore>() {
              // Handled exactly like onComplete below.
              @Override public void onCachingBody(MetaDisneybookCore body) {
                if (getSortOrder().contains(" desc")) {
                  sortButton.setSelected(true);
                }

                List<MetaDisneybookInfo> disneybookInfoList =
                    ((ListMetaDisneybookInfo) body.getData()).getList();
                // An empty page means the end was reached. The empty view replaces the content
                // only when nothing has been loaded at all.
                if (disneybookInfoList.isEmpty()) {
                  DisneybookRowFragment.this.isLoading = false;
                  isLoadedAll = true;
                  loadingView.setVisibility(View.GONE);
                  if (items.size() == 0) {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                  }
                  return;
                }

                ArrayList disneybooksList = new ArrayList<>();
                for (MetaDisneybookInfo info : disneybookInfoList) {
                  // Each catalog entry is converted with toDisneyBooksInfo before being added,
                  // which is why this list is untyped.
                  disneybooksList.add(info.toDisneyBooksInfo());
                }
                addItems(disneybooksList, isRowPending());
                isLoading = false;
              }

              @Override public void onComplete(MetaDisneybookCore body) {
                if (getSortOrder().contains(" desc")) {
                  sortButton.setSelected(true);
                }

                List<MetaDisneybookInfo> disneybookInfoList =
                    ((ListMetaDisneybookInfo) body.getData()).getList();
                if (disneybookInfoList.isEmpty()) {
                  DisneybookRowFragment.this.isLoading = false;
                  isLoadedAll = true;
                  loadingView.setVisibility(View.GONE);
                  if (items.size() == 0) {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                  }
                  return;
                }

                ArrayList disneybooksList = new ArrayList<>();
                for (MetaDisneybookInfo info : disneybookInfoList) {
                  disneybooksList.add(info.toDisneyBooksInfo());
                }
                addItems(disneybooksList, isRowPending());
                isLoading = false;
              }

              @Override public void onError(@NonNull ApiError error) {
                // Only the loading state is reset here; isLoadedAll stays as it was.
                isLoading = false;
                loadingView.setVisibility(View.GONE);
              }

              @Override public void onTokenExpired(@NonNull String newToken) {

              }
            });
    return true;
  }

  protected boolean isRowPending() {
    // For example, an empty query with row 3 gives true, while row 0 always gives false, so row 0
    // always fetches from the service.
    return query.isEmpty() && rowPosition != 0;
  }

  @Override protected void updateSortState(boolean enable) {
    super.updateSortState(enable);
    // The button's selected state is the inverse of enable.
    if (enable) {
      sortButton.setSelected(false);
    } else {
      sortButton.setSelected(true);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the key is missing, the position defaults to 0, which disables the prefilled-row path.
    rowPosition = getArguments().getInt("row_position", 0);
    linkUrl = getArguments().getString("link_url");
  }
}
