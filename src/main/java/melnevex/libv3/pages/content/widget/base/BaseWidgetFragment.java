/*
 * Shows a list of category widgets in a RecyclerView and fills it from the shop API when no items
 * came in the arguments. Loading runs as a chain: publisher categories are requested first, and
 * each publisher's link is then fetched into a group placed at the top. The new-category request
 * is issued right after those publisher requests start, and its items are appended below. The
 * widgets list is shared with WidgetGridAdapter, so every change is followed by
 * notifyDataSetChanged. Taps either push a filtered copy of this page onto the back stack or open
 * a detail dialog, both built by the subclass overrides.
 */
package melnevex.libv3.pages.content.widget.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import app.config.FeatureFlags;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.pages.content.widget.item.CategoryWidgetItem;
import melnevex.libv3.pages.content.widget.item.PublisherWidgetGroup;
import melnevex.libv3.pages.content.widget.item.WidgetItem;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetList;
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.UserInfoLoader;

import org.jetbrains.annotations.NotNull;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

abstract public class BaseWidgetFragment extends AnalyticFragment {

  /**
   * Bundle keys written by the subclass factories and read back by onCreate, isSwipeRefreshEnabled
   * and getContentType.
   */
  public static final String WIDGET_INFO_ARG = "WIDGET_INFO_KEY";
  public static final String CONTENT_TYPE_ARG = "ARG_KEY_CONTENT_TYPE";
  public static final String SWIPE_REFRESH_ARG = "ARG_KEY_ENABLE_SWIPE_REFRESH";

  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefresh;
  private boolean loading;

  /**
   * Backing list for the adapter, handed over by reference. It stays null until onCreate finds
   * items in the arguments or onViewCreated creates an empty list.
   */
  private ArrayList<WidgetItem> widgets;
  private WidgetGridAdapter adapter;
  private WidgetGridAdapter.WidgetClickListener itemClickListener =
      new WidgetGridAdapter.WidgetClickListener() {
        @Override public void onWidgetClick(WidgetItem item, int position) {
          // An item with children opens a filtered page of those children and adds a tab titled
          // after it; a leaf opens the subclass's detail dialog for its link.
          if (item.hasChildren()) {
            FragmentTabs.showSubtitle(item.getTitle());
            FragmentTabs.addExtraTab(item.getTitle());
            // The children are copied into an ArrayList, the type that createFilteredFragment and
            // the bundle argument take.
            openFilteredPage(new ArrayList<>(item.getChildren()));
          } else {
            openDetail(item.getLinkUrl(), item.getTitle());
          }
        }
      };

  /**
   * Posted through the view so the spinner state changes on the UI thread's message queue.
   */
  private Runnable startRefreshing = new Runnable() {
    @Override public void run() {
      swipeRefresh.setRefreshing(true);
    }
  };

  private Runnable stopRefreshing = new Runnable() {
    @Override public void run() {
      swipeRefresh.setRefreshing(false);
    }
  };

  /**
   * Called at the start of every callback, so the spinner stops on the first response, whether
   * cached or fresh.
   */
  private void setLoadFinished() {
    loading = true;
    swipeRefresh.post(stopRefreshing);
  }

  /**
   * Empties the list and the adapter first, then starts the load chain. Used both for the first
   * load and for swipe-to-refresh.
   */
  private void reloadWidgets() {
    widgets.clear();
    adapter.notifyDataSetChanged();
    loadPublisherCategories();
  }

  /**
   * Removes only CategoryWidgetItem entries, so publisher groups stay while category results are
   * replaced.
   */
  private void removeCategoryItems() {
    Iterator<WidgetItem> it = widgets.iterator();
    while (it.hasNext()) {
      if (it.next() instanceof CategoryWidgetItem) {
        it.remove();
      }
    }
  }

  /**
   * Requests category widgets for the current content type. The cached body and the network result
   * get the same handling, and the later delivery replaces the earlier one.
   */
  private void loadNewCategories() {
    NewAlacarteClientService.Companion.getInstance()
        .getShopAPI()
        .requestNewCategory(getContentType(), new ApiCallback<CategoryRequestResult>() {

          @Override public void onCachingBody(CategoryRequestResult requestResult) {
            setLoadFinished();
            if (requestResult != null && requestResult.getData() != null) {
              List<CategoryWidgetInfo> list = requestResult.getData().getWidgets();
              List<WidgetItem> items = new ArrayList<>();
              for (CategoryWidgetInfo info : list) {
                items.add(new CategoryWidgetItem(info, 3));
              }
              // A response with no widgets keeps the existing category items. Example: the cache
              // gives 4 items and the network gives 0, so the 4 cached items remain.
              if (!CollectionUtils.isEmpty(items)) {
                removeCategoryItems();
                widgets.addAll(items);
                adapter.notifyDataSetChanged();
              }
            }
          }

          @Override public void onComplete(CategoryRequestResult requestResult) {
            setLoadFinished();
            if (requestResult != null && requestResult.getData() != null) {
              List<CategoryWidgetInfo> list = requestResult.getData().getWidgets();
              List<WidgetItem> items = new ArrayList<>();
              for (CategoryWidgetInfo info : list) {
                items.add(new CategoryWidgetItem(info, 3));
              }
              if (!CollectionUtils.isEmpty(items)) {
                removeCategoryItems();
                widgets.addAll(items);
                adapter.notifyDataSetChanged();
              }
            }
          }

          @Override public void onError(@NotNull ApiError error) {
            setLoadFinished();
          }

          @Override public void onTokenExpired(@NotNull String message) {

          }
        });
  }

  /**
   * Requests publisher categories. On success or on error, loadNewCategories runs next, so
   * category widgets load even without publishers.
   */
  private void loadPublisherCategories() {
    NewAlacarteClientService.Companion.getInstance()
        .getShopAPI()
        .requestCategoryPublisher(getContentType(),
            new ApiCallback<PublisherCategoryJson>() {
              @Override public void onCachingBody(PublisherCategoryJson categories) {
                setLoadFinished();
                // Clearing drops everything from an earlier delivery, including groups and
                // category items from the cached pass, before they are requested again.
                widgets.clear();
                for (PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity
                    : categories.getData().getWidgets()) {
                  // Each entity starts its own request, and the results arrive independently and
                  // in any order.
                  loadPublisherWidget(entity);
                }
                // load new category
                loadNewCategories();
              }

              @Override public void onComplete(PublisherCategoryJson categories) {
                setLoadFinished();
                widgets.clear();
                for (PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity
                    : categories.getData().getWidgets()) {
                  loadPublisherWidget(entity);
                }
                loadNewCategories();
              }

              @Override public void onError(@NotNull ApiError error) {
                setLoadFinished();
                loadNewCategories();
              }

              @Override public void onTokenExpired(@NotNull String message) {

              }
            });
  }

  /**
   * Fetches one publisher's categories by link and inserts them as a single group. Entities that
   * are null or have no link are skipped.
   */
  private void loadPublisherWidget(final PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity) {
    if (entity == null || TextUtils.isEmpty(entity.getLinkUrl())) {
      return;
    }

    NewAlacarteClientService.Companion.getInstance()
        .getShopAPI()
        .requestCategoryByLinkUrl(entity.getLinkUrl(),
            new ApiCallback<CategoryRequestResult>() {
              // Remembers, per request, the group this callback inserted, so a later delivery
              // replaces that group instead of adding a second one.
              private PublisherWidgetGroup addedGroup;

              @Override public void onCachingBody(CategoryRequestResult result) {
                setLoadFinished();
                List<CategoryWidgetInfo> list = result.getData().getWidgets();
                PublisherWidgetGroup group = new PublisherWidgetGroup(entity, list);
                widgets.remove(addedGroup);
                addedGroup = group;
                // Groups go to index 0, ahead of the category items. With several publishers, the
                // last to answer ends up first.
                widgets.add(0, group);
                adapter.notifyDataSetChanged();
              }

              @Override public void onComplete(CategoryRequestResult result) {
                setLoadFinished();
                List<CategoryWidgetInfo> list = result.getData().getWidgets();
                PublisherWidgetGroup group = new PublisherWidgetGroup(entity, list);
                widgets.remove(addedGroup);
                addedGroup = group;
                widgets.add(0, group);
                adapter.notifyDataSetChanged();
              }

              @Override public void onError(@NotNull ApiError error) {
                setLoadFinished();
              }

              @Override public void onTokenExpired(@NotNull String message) {

              }
            });
  }

  /**
   * Two columns on tablets and one otherwise; WidgetGridAdapter's row shading assumes the same
   * counts.
   */
  private int getGridSpanCount() {
    if (FeatureFlags.IS_TABLET) {
      return 2;
    } else {
      return 1;
    }
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(
        new GridLayoutManager(getActivity(), getGridSpanCount()));
    recyclerView.addItemDecoration(new SimpleListDividerDecorator(
        ContextCompat.getDrawable(recyclerView.getContext(), android.R.drawable.divider_horizontal_textfield), true));
    // The adapter receives the same widgets list, so the list must exist before this runs. The int
    // passed is the content type's value, which the adapter parses back.
    adapter = new WidgetGridAdapter(getActivity(), getContentType().getIntValue(), widgets);
    adapter.setClickListener(itemClickListener);
    recyclerView.setAdapter(adapter);

    // Filtered pages are created with this flag false, so pulling down does nothing there.
    swipeRefresh.setEnabled(isSwipeRefreshEnabled());
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        reloadWidgets();
      }
    });
    // Registers the list with the tab host's shared scroll helper.
    FragmentTabs.getRecyclerHelper().attachScrollListener(recyclerView, null);
  }

  /**
   * Must run before setupRecyclerView, which uses both views.
   */
  private void bindViews() {
    recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
    swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
  }

  /**
   * Shows the refresh spinner for the automatic first load.
   */
  private void setLoadStarted() {
    loading = true;
    swipeRefresh.post(startRefreshing);
  }

  private void openDetail(String linkUrl, String title) {
    DialogFragment fragment = createDetailFragment(linkUrl, title);
    fragment.show(getFragmentManager(), "");
  }

  /**
   * Replaces the container's content and adds the transaction to the back stack, so Back returns
   * to this page.
   */
  private void openFilteredPage(ArrayList<WidgetItem> widgetItems) {
    BaseWidgetFragment fragment = createFilteredFragment(widgetItems);
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Defaults to false when there are no arguments or the key is missing.
   */
  protected boolean isSwipeRefreshEnabled() {
    return getArguments() != null && getArguments().getBoolean(SWIPE_REFRESH_ARG, false);
  }

  protected ContentType getContentType() {
    // A section's sub-tab (its category) comes first; BOOK when there are no arguments or the key is absent.
    if (getArguments() != null) {
      ContentType section = ContentType.parseType(getArguments().getString(UserInfoLoader.ARG_CATEGORY));
      return section != ContentType.NONE ? section : ContentType.parseType(
          getArguments().getInt(CONTENT_TYPE_ARG, ContentType.BOOK.getIntValue()));
    }
    return ContentType.BOOK;
  }

  /**
   * Reads the items passed by the factories. If there are no arguments, the exception from
   * getArguments() returning null is caught, and widgets stays null.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      if (getArguments().getSerializable(WIDGET_INFO_ARG) != null) {
        widgets = (ArrayList<WidgetItem>) getArguments().getSerializable(WIDGET_INFO_ARG);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_widget_list, container, false);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
    // Covers pages created without items and the case where onCreate found none.
    if (widgets == null) {
      widgets = new ArrayList<>();
    }
    setupRecyclerView();
    // An empty list triggers the network load; a list passed in, as on a filtered page, is shown
    // as it is.
    if (widgets.size() <= 0) {
      reloadWidgets();
      setLoadStarted();
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  public void onFilteredPageShown() {

  }

  @Override protected void trackScreenView() {

  }

  @Override public void update(Observable o, Object arg) {

  }

  public abstract DialogFragment createDetailFragment(String linkUrl, String title);

  public abstract BaseWidgetFragment createFilteredFragment(ArrayList<WidgetItem> widgetItems);
}
