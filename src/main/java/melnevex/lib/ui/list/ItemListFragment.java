/*
 * Abstract fragment that shows ListItem rows in a RecyclerView, in grid or list layout, under a
 * toolbar that depends on the selection mode. Data arrives through setItems or addPage, and each
 * page is pushed onto tabs. The shown rows are derived from the last page: filterItems keeps
 * entries matching sortOrder, ItemFilter narrows them to the chosen tab, and the adapter's Filter
 * narrows them by title. items, selectedItems, tabs and mode are shared with the row holders and
 * listeners. onCreateView must run first: it builds the views and adapter, then calls setMode,
 * which inflates the toolbar that updateViews binds.
 */
package melnevex.lib.ui.list;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.R;
import melnevex.lib.DisplayUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ui.common.SingleClickListener;
import melnevex.lib.ui.dialog.BasePopup;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;

/**
 * List fragment with grid and list layouts, tabs, search and item selection.
 */
public abstract class ItemListFragment<T> extends BaseListFragment<T> implements ListDelegate<T> {

	/**
	 * Labels compared against tab names. They are static, so onCreate's localized values apply to
	 * every instance. noneLabel keeps its value and marks a sort order not yet chosen.
	 */
	protected static String allLabel = "All";
	protected static String noneLabel = "NONE";
	protected static String dateLabel = "Date";
	protected static String addedLabel = "Added";
	protected static String recentLabel = "Recent";
	protected static String titleLabel = "Title";
	private melnevex.lib.ui.list.ItemListFragment<T>.AnchoredPopup sortPopup;
	private melnevex.lib.ui.list.ItemListFragment<T>.ItemAdapter adapter;
	private Context appContext;
	protected SwipeRefreshLayout swipeRefresh;
	protected View rootView;
	protected View loadingView;
	protected View filterButton;
	protected View titleView;
	protected View backButton;
	protected View doneButton;
	/**
	 * Select-all toggle that compares counts only. Example: with 1 of 3 selected it selects all 3;
	 * with 3 of 3 it clears the selection.
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedItems.size() != items.size()) {
				selectAll();
			} else {
				clearSelection();
			}
		}
	};
	private SingleClickListener filterClickListener = new SingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			sortPopup.show();
			loadingView.setVisibility(View.VISIBLE);
		}
	};
	private ListPopupWindow listPopup;
	private LinearLayoutManager linearLayoutManager;
	private GridLayoutManager gridLayoutManager;
	/**
	 * These three lists are parallel: setupRecyclerView builds them together and layoutIndex
	 * indexes them, so they have the same length and order.
	 */
	private List<RecyclerView.LayoutManager> layoutManagers = new ArrayList<>();
	private List<Integer> layoutResIds = new ArrayList<>();
	private List<Integer> toggleIcons = new ArrayList<>();
	/**
	 * Supplies sort options, option labels, badges and filter visibility. It defaults to this
	 * fragment, and resetDataSource restores that.
	 */
	private ListDelegate<T> dataSource = this;
	private int layoutRes = R.layout.fragment_item_list;
	private ObservableRecyclerView recyclerView;
	private Toolbar toolbar;
	private ImageView menuIcon;
	private TextView countText;
	private TextView sortLabel;
	private ImageView layoutToggle;
	private TextView letterBadge;
	private ImageView searchIcon;
	private ImageView clearIcon;
	private EditText searchField;
	private LinearLayout filterContainer;
	private ViewGroup animatedContainer;
	protected SwipeRefreshLayout.OnRefreshListener refreshListener;
	private String title = null;
	/**
	 * Package-private flags that the row listeners and BindViewRunnable read.
	 */
	boolean clickable = true;
	private boolean titleVisible = true;
	boolean multiSelectEnabled;
	private boolean linearEnabled = true;
	private boolean gridEnabled = true;
	private boolean footerVisible = true;
	private boolean sortEnabled = true;
	boolean menuEnabled;
	protected boolean pinned = false;
	private boolean layoutToggleVisible = true;
	private boolean refreshEnabled = true;
	/**
	 * Holds the chosen sort option, or any text passed to setFilterText; filterItems hands it to
	 * matchesSortOrder.
	 */
	private String sortOrder = noneLabel;
	private int layoutIndex = 0;
	/**
	 * Rows the adapter shows. filterItems, the ItemFilter callback and the search Filter each
	 * replace it as a whole.
	 */
	List<ListItem<T>> items = new ArrayList<>();
	/**
	 * Selected rows, matched with contains and remove, so it relies on ListItem equality.
	 */
	List<ListItem<T>> selectedItems = new ArrayList<>();
	/**
	 * Stack of pages. The first holds the data from setItems, each opened group pushes one more,
	 * and the last is what filterItems reads. More than one page means a group is open.
	 */
	List<List<ListItem<T>>> tabs = new ArrayList<>();
	/**
	 * Read by the holders; it changes only through setMode.
	 */
	BaseListFragment.SelectionMode mode = BaseListFragment.SelectionMode.SINGLE;
	private ItemFilter<T> itemFilter = new ItemFilter<>();
	private ViewGroup emptyContainer;
	private int tabIndex = 0;
	private boolean hasData = false;
	private RelativeLayout selectorLayout;
	/**
	 * Last search text, kept so updateEmptyState can run the search filter again.
	 */
	private CharSequence searchText = "";
	/**
	 * Child data of the group opened last. setItems pushes it again as a page, so an open group
	 * survives a reload.
	 */
	List<T> previousItems = new ArrayList<>();
	/**
	 * LIFO stack of adapter positions, pushed when a group opens or the layout toggles and popped
	 * by restoreScrollState.
	 */
	private ArrayList<Integer> scrollStack = new ArrayList<>();
	/**
	 * Base list for the title search. It is reset to items whenever filterItems rebuilds items or
	 * an adapter is created.
	 */
	private List<ListItem<T>> filteredItems;
	/**
	 * Tab index before the last selectTab; removeLastTab switches back to it.
	 */
	private int previousTab;

	/**
	 * Takes the context from the shared config.
	 */
	protected ItemListFragment() {
		super();
		this.appContext = MelnevexConfig.getInstance().getContext();
		if (this.appContext == null) {
			this.appContext = MelnevexConfig.getInstance().getContext();
		}
	}

	/**
	 * A null or finishing activity falls back to the context from the shared config.
	 */
	public ItemListFragment(Activity appContext) {
		super();
		this.appContext = appContext;
		if (this.appContext == null || appContext.isFinishing()) {
			this.appContext = MelnevexConfig.getInstance().getContext();
		}
	}

	private void setupRecyclerView() {
		// The span count comes from resources, so it can differ per configuration;
		// onConfigurationChanged reads it again.
		gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_span_count));
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Header rows span the whole grid row, and items take one cell each.
				switch (adapter.getItemViewType(position)) {
				case ItemAdapter.VIEW_TYPE_ITEM:
					return 1;
				case ItemAdapter.VIEW_TYPE_HEADER:
					return getResources().getInteger(R.integer.grid_span_count);
				default:
					return -1;
				}
			}
		});
		linearLayoutManager = new LinearLayoutManager(getActivity());
		toggleIcons.clear();
		// A grid is added when enabled or when lists are disabled, so at least one layout exists.
		// Example: both off gives grid only; both on gives grid at index 0 and list at 1; only
		// list on gives list at 0.
		if (gridEnabled || !linearEnabled) {
			toggleIcons.add(R.drawable.ic_view_grid);
		}
		if (linearEnabled) {
			toggleIcons.add(R.drawable.ic_view_list);
		}
		layoutManagers.clear();
		if (gridEnabled || !linearEnabled) {
			layoutManagers.add(gridLayoutManager);
		}
		if (linearEnabled) {
			layoutManagers.add(linearLayoutManager);
		}
		layoutResIds.clear();
		if (gridEnabled || !linearEnabled) {
			layoutResIds.add(R.layout.item_grid);
		}
		if (linearEnabled) {
			layoutResIds.add(R.layout.item_list);
		}
		// Keeps the index in range after the options change. Example: index 1 with only the grid
		// left becomes 0.
		layoutIndex %= layoutManagers.size();
		// A new adapter is built because each adapter inflates one row layout; its constructor
		// also resets filteredItems.
		adapter = new ItemAdapter(layoutResIds.get(layoutIndex));
		recyclerView.setLayoutManager(layoutManagers.get(layoutIndex));
		recyclerView.setAdapter(adapter);
		setupScrollView(recyclerView, null);
	}

	public abstract String getHeaderText(T item);

	public abstract String getItemDescription(T item);

	@Override
	public abstract List<TabItem<ListItem<T>>> getTabs();

	@Override
	public abstract void loadData();

	@Override
	public abstract void onRetry();

	@Override
	public abstract void onSortChanged();

	private void animateFilterBar() {
		// Does nothing until setAnimatedContainer has supplied a container.
		if (animatedContainer == null) {
			return;
		}
		// slide the container back to its resting position
		ObjectAnimator animator = ObjectAnimator.ofFloat(animatedContainer, "translationY", animatedContainer.getTranslationY(), 0);
		animator.setDuration(100);
		animator.start();
	}

	private void selectTab(int index) {
		// Choosing the current tab does nothing, so previousTab is not overwritten.
		if (getTabIndex() == index) {
			return;
		}
		previousTab = tabIndex;
		tabIndex = index;
		onTabSelected(getTabs().get(tabIndex));
		// The filter result replaces items later through its callback; the notify below works on
		// the rows held until then.
		refreshFilteredList();
		// Tab names need at least one character, since substring(0, 1) throws on an empty string.
		letterBadge.setText(getTabs().get(tabIndex).getName().substring(0, 1));
		adapter.notifyDataSetChanged();
	}

	final void addPage(List<T> itemList) {
		// Copies the given list, so later changes to it do not alter the page.
		List<T> clonedList = new ArrayList<>(itemList);
		List<ListItem<T>> filteredList = new ArrayList<>();
		for(T entry : clonedList) {
			filteredList.add(new ListItem<>(entry));
			// Badge visibility is fixed per entry here and recomputed for all shown rows in
			// setMode.
			filteredList.get(filteredList.size() - 1).setBadgeVisible(dataSource.shouldShowBadge(entry));
		}
		tabs.add(filteredList);
		// Rows come from the new page only, filtered by sortOrder. filteredItems becomes the
		// search base before the tab filter runs.
		items = filterItems();
		filteredItems = items;
		refreshFilteredList();
		updateViews(true);
	}

	private void refreshFilteredList() {
		// The callback replaces items and posts the adapter refresh to the UI thread. onError does
		// nothing, so a failed filter leaves items as they were.
		itemFilter.filter(items, getTabs().get(tabIndex), new ItemFilter.Callback() {
			@Override
			public void onFiltered(List filteredList) {
				items = filteredList;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyAdapter();
					}
				});
			}

			@Override
			public void onError(Exception exception) {
			}
		});
	}

	private void saveScrollPosition() {
		int scrollPosition = 0;
		// setupRecyclerView puts the grid first when it is enabled, so index 0 means the grid
		// manager.
		if (gridEnabled) {
			if (layoutIndex == 0) {
				scrollPosition = gridLayoutManager.findFirstVisibleItemPosition();
			} else {
				scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
			}
		} else if (linearEnabled) {
			scrollPosition = gridLayoutManager.findFirstVisibleItemPosition();
		}

		pushScrollState(scrollPosition);
	}

	private void restoreScrollState() {
		int stackSize = scrollStack.size();
		// An empty stack means there is nothing to restore.
		if (stackSize == 0) {
			return;
		}

		if (gridEnabled) {
			if (layoutIndex == 0) {
				gridLayoutManager.scrollToPosition(scrollStack.get(stackSize - 1));
			} else {
				linearLayoutManager.scrollToPosition(scrollStack.get(stackSize - 1));
			}
		} else if (linearEnabled) {
			linearLayoutManager.scrollToPosition(scrollStack.get(stackSize - 1));
		}

		// The top entry is popped after use, so each push is restored once.
		scrollStack.remove(stackSize - 1);
		// A full refresh 250 ms later rebinds the rows after the scroll has moved.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 250);
	}

	final void pushScrollState(int position) {
		scrollStack.add(position);
	}

	@Override
	protected void revealListDelayed() {
		// After 800 ms the visible grid range is rebound, and the list hidden by
		// onConfigurationChanged is shown again. Example: first visible 4 and last visible 11 give
		// a count of 8.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
					int visibleCount = gridLayoutManager.findLastVisibleItemPosition() - firstVisibleItem + 1;
					adapter.notifyItemRangeChanged(firstVisibleItem, visibleCount);
				}
				recyclerView.setVisibility(View.VISIBLE);
			}
		}, 800);
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		// setMode finds sortLabel, so this call must come after onCreateView.
		sortLabel.setText(sortOrder);
		onSortChanged();
	}

	@Override
	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	@Override
	public BaseListFragment.SelectionMode cycleSelectionMode() {
		// SINGLE and MULTIPLE swap, and RESTORE stays. setMode still runs for RESTORE, so the
		// selection is cleared and the toolbar rebuilt.
		if (mode == BaseListFragment.SelectionMode.SINGLE) {
			setMode(BaseListFragment.SelectionMode.MULTIPLE);
		} else if (mode == BaseListFragment.SelectionMode.RESTORE) {
			// restore mode stays in restore mode
			setMode(BaseListFragment.SelectionMode.RESTORE);
		} else {
			setMode(BaseListFragment.SelectionMode.SINGLE);
		}
		return mode;
	}

	@Override
	public void setFilterText(String text) {
		// The text is stored as the sort order. refreshView does not rebuild items, so the text
		// filters rows only at the next filterItems call, such as in addPage, removeLastTab or
		// reloadItems.
		this.sortOrder = text;
		refreshView();
	}

	@Override
	public void setMode(BaseListFragment.SelectionMode mode) {
		this.mode = mode;
		// Every mode change starts with an empty selection.
		selectedItems.clear();
		if (this.mode == BaseListFragment.SelectionMode.MULTIPLE) {
			// Each mode inflates its own toolbar layout, and its views are then found through
			// rootView, which contains the toolbar. Fields a mode does not look up keep views from
			// an earlier toolbar.
			toolbar.removeAllViews();
			// Pull to refresh is off while selecting or restoring.
			swipeRefresh.setEnabled(false);
			View toolbarView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_selection, null);
			toolbar.addView(toolbarView);
			filterContainer = (LinearLayout) rootView.findViewById(R.id.selection_actions);
			doneButton = rootView.findViewById(R.id.done_button);
			menuIcon = (ImageView) rootView.findViewById(R.id.select_all_button);
		} else if (this.mode == BaseListFragment.SelectionMode.RESTORE) {
			toolbar.removeAllViews();
			swipeRefresh.setEnabled(false);
			View toolbarView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_restore, null);
			toolbar.addView(toolbarView);
			menuIcon = (ImageView) rootView.findViewById(R.id.select_all_button);
			filterButton = rootView.findViewById(R.id.filter_button);
			sortPopup = null;
			sortLabel = (TextView) rootView.findViewById(R.id.sort_label);
			searchIcon = (ImageView) rootView.findViewById(R.id.search_button);
			clearIcon = (ImageView) rootView.findViewById(R.id.clear_search_button);
			searchField = (EditText) rootView.findViewById(R.id.search_field);
		} else {
			toolbar.removeAllViews();
			View toolbarView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_default, null);
			toolbar.addView(toolbarView);
			backButton = rootView.findViewById(R.id.back_button);
			titleView = rootView.findViewById(R.id.title_button);
			filterButton = rootView.findViewById(R.id.filter_button);
			sortPopup = null;
			layoutToggle = (ImageView) rootView.findViewById(R.id.layout_toggle);
			selectorLayout = (RelativeLayout) rootView.findViewById(R.id.tab_selector);
			letterBadge = (TextView) rootView.findViewById(R.id.tab_letter);
			sortLabel = (TextView) rootView.findViewById(R.id.sort_label);
			swipeRefresh.setEnabled(true);
			if(dataSource.isFilterVisible()){
				filterButton.setVisibility(View.VISIBLE);
			} else {
				filterButton.setVisibility(View.GONE);
			}
			if (titleVisible) {
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
			// The back button shows only while a group page is open.
			if (tabs.size() > 1) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
		}
		// Badges are recomputed for every shown row with dataSource.shouldShowBadge. Any exception
		// from this block is ignored, so the refreshView below still runs.
		try {
			for (ListItem<T> item : items) {
				item.setBadgeVisible(dataSource.shouldShowBadge(item.getData()));
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
		refreshView();
	}

	@Override
	public void setItems(List<T> itemList) {
		// Remembers whether a group page was open before the reset. Example: with 2 pages the root
		// is rebuilt from itemList and previousItems is pushed again, giving 2 pages; a stack of 3
		// also ends with 2.
		int backPressCount = 0;
		if (tabs.size() > 1) {
			backPressCount = 1;
		}
		tabs.clear();
		selectedItems.clear();
		addPage(itemList);
		if (backPressCount != 0) {
			addPage(previousItems);
		}
	}

	@Override
	protected void removeItem(ListEntry entry) {
		// Only the open group's data list changes; the pages in tabs and the shown items keep the
		// entry.
		previousItems.remove(entry);
	}

	@Override
	protected void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	@Override
	public void clearSelection() {
		selectedItems.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setAnimatedContainer(ViewGroup animatedContainer) {
		this.animatedContainer = animatedContainer;
	}

	@Override
	public void setGridEnabled(boolean enabled) {
		gridEnabled = enabled;
		refreshView();
	}

	@Override
	public void refreshView() {
		// Rebinds the toolbar and rows only; items is not rebuilt here.
		updateViews(false);
	}

	@Override
	public void setLinearEnabled(boolean enabled) {
		linearEnabled = enabled;
		refreshView();
	}

	@Override
	public void updateViews(final boolean callTabs) {
		// Skipped when the fragment has no activity or it is finishing; otherwise the toolbar and
		// empty view are rebound on the UI thread.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			private void updateSelectorVisibility() {
				if (footerVisible) {
					selectorLayout.setVisibility(View.VISIBLE);
				} else {
					selectorLayout.setVisibility(View.GONE);
				}
			}

			private void collapseSearch() {
				// Chained animation: the clear icon zooms out, then the search icon zooms in while
				// the field slides out to the right. When the slide ends the field is hidden and
				// the keyboard closed.
				YoYo.with(Techniques.ZoomOut).duration(200).withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animator) {
						YoYo.with(Techniques.ZoomIn).duration(200).withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
								searchIcon.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								clearIcon.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						}).playOn(searchIcon);
						YoYo.with(Techniques.SlideOutRight).duration(200).withListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationEnd(Animator animator) {
								searchField.setVisibility(View.INVISIBLE);
								// Posted, so the keyboard call runs after the animation callback
								// returns.
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
									}
								});
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}

							@Override
							public void onAnimationStart(Animator animator) {
							}
						}).playOn(searchField);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@Override
					public void onAnimationStart(Animator animator) {

					}
				}).playOn(clearIcon);
			}

			private void expandSearch() {
				// Mirror of collapseSearch: the search icon zooms out, then the clear icon zooms
				// in and the field slides in. The keyboard opens after the slide.
				YoYo.with(Techniques.ZoomOut).duration(200).withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animator) {
						YoYo.with(Techniques.ZoomIn).duration(200).withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}

							@Override
							public void onAnimationStart(Animator animator) {
								clearIcon.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								searchIcon.setVisibility(View.INVISIBLE);
							}
						}).playOn(clearIcon);
						YoYo.with(Techniques.SlideInRight).duration(200).withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}

							@Override
							public void onAnimationStart(Animator animator) {
								searchField.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
									}
								});
							}
						}).playOn(searchField);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@Override
					public void onAnimationStart(Animator animator) {

					}
				}).playOn(searchIcon);
			}

			private void bindSelectionToolbar() {
				// The count text belongs to the restore toolbar and is hidden here.
				countText.setVisibility(View.GONE);
				countText.setOnClickListener(null);
				menuIcon.setColorFilter(getResources().getColor(R.color.icon_tint));
				// In this toolbar the menu icon is the select-all toggle.
				menuIcon.setOnClickListener(sortClickListener);
				// Action icons are rebuilt on every update, one per selection action with a known
				// icon. Actions with other names are skipped by the continue below.
				filterContainer.removeAllViews();
				for (final String action : getSelectionActions()) {
					int padd = (int) getResources().getDimension(R.dimen.selection_action_padding);
					getResources().getDimension(R.dimen.selection_action_size);
					int margin = (int) getResources().getDimension(R.dimen.selection_action_margin);
					ImageView actionIcon = new ImageView(getActivity());
					actionIcon.setClickable(true);
					actionIcon.setPadding(padd, padd, padd, padd);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(margin, margin, margin, margin);
					actionIcon.setLayoutParams(lp);
					actionIcon.setBackgroundResource(R.drawable.bg_selection_action);
					if (action.equals(getResources().getString(R.string.selection_action_primary))) {
						actionIcon.setImageResource(R.drawable.ic_selection_action_primary);
					} else if (action.equals(getResources().getString(R.string.selection_action_secondary))) {
						actionIcon.setImageResource(R.drawable.ic_selection_action_secondary);
					} else if (action.equals(getResources().getString(R.string.selection_action_tertiary))) {
						actionIcon.setImageResource(R.drawable.ic_selection_action_tertiary);
					} else {
						continue;
					}
					actionIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each icon runs its action on the live selectedItems list.
							onSelectionAction(action, selectedItems);
						}
					});
					filterContainer.addView(actionIcon);
				}
				doneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Done leaves selection mode through setMode, which also clears the
						// selection.
						setMode(BaseListFragment.SelectionMode.SINGLE);
					}
				});
				// Inside a group page, the tab named dateLabel is selected after this update. The
				// loop checks every tab, and selectTab ignores the one already chosen.
				if (getTabCount() > 1) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < getTabs().size(); i++) {
								if (getTabs().get(i).getName().equals(dateLabel)) {
									selectTab(i);
								}
							}
						}
					});
				}
			}

			private void bindRestoreToolbar() {
				// The restore toolbar shows the count, a sort label, the filter button and a
				// search field.
				countText.setVisibility(View.VISIBLE);
				menuIcon.setColorFilter(getResources().getColor(R.color.icon_tint));
				sortLabel.setText(sortOrder);
				menuIcon.setOnClickListener(sortClickListener);
				if(dataSource.isFilterVisible()){
					filterButton.setVisibility(View.VISIBLE);
				} else {
					filterButton.setVisibility(View.GONE);
				}
				// The filter button opens the sort popup, with a dropdown arrow on the label, only
				// while refreshEnabled is set.
				if (refreshEnabled) {
					filterButton.setOnClickListener(filterClickListener);
					sortLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown, 0);
				} else {
					filterButton.setOnClickListener(null);
					sortLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				searchField.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Each change stores the text and filters filteredItems by title; an empty
						// string matches every title.
						searchText = s;
						adapter.getFilter().filter(searchText);
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				searchIcon.setColorFilter(getResources().getColor(R.color.icon_tint));
				searchIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						expandSearch();
					}
				});
				clearIcon.setColorFilter(getResources().getColor(R.color.icon_tint));
				clearIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						collapseSearch();
						// The text is cleared in a posted runnable after the collapse starts. The
						// watcher then filters with an empty string, which shows all rows again.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								searchField.setText("");
							}
						});
					}
				});
				countText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With at least one row selected, a confirm dialog asks before the first
						// selection action runs. With none, the count text plays an attention
						// animation instead.
						if (selectedItems == null || selectedItems.size() > 0) {
							DialogHelper.showConfirmDialog(getActivity(), true, getString(R.string.restore), getString(R.string.restore) + "" + selectedItems.size() + "" + getString(R.string.restore_suffix), getString(R.string.restore), getString(R.string.cancel), true, true, new DialogHelper.OnConfirmListener() {
								@Override
								public void onConfirm() {
									if (getSelectionActions() != null && !getSelectionActions().isEmpty()) {
										onSelectionAction(getSelectionActions().get(0), selectedItems);
									}
								}
							}, new DialogHelper.OnCancelListener() {
								@Override
								public void onCancel() {

								}
							});
						} else {
							YoYo.with(Techniques.Tada).duration(500).playOn(countText);
						}
					}
				});
				// Each rebuild of the restore toolbar therefore clears the selection, resets the
				// count to 0 and reapplies the search.
				updateEmptyState();
			}

			private void bindDefaultToolbar() {
				countText.setVisibility(View.GONE);
				countText.setOnClickListener(null);
				sortLabel.setText(sortOrder);
				if (layoutToggleVisible) {
					layoutToggle.setVisibility(View.VISIBLE);
				} else {
					layoutToggle.setVisibility(View.GONE);
				}
				// Switching layout saves the first visible position and moves the index to the
				// next layout. A new adapter is set so rows are inflated from that layout's row
				// resource, then the saved position is popped and scrolled to.
				layoutToggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveScrollPosition();
						layoutIndex = (layoutIndex + 1) % layoutManagers.size();
						// The icon shows the layout a further tap switches to. Example: with grid
						// and list, index 0 moves to 1 (list), and the icon becomes
						// toggleIcons[0], the grid.
						layoutToggle.setImageResource(toggleIcons.get((layoutIndex + 1) % toggleIcons.size()));
						recyclerView.setLayoutManager(layoutManagers.get(layoutIndex));
						adapter = new ItemAdapter(layoutResIds.get(layoutIndex));
						recyclerView.setAdapter(adapter);
						restoreScrollState();
					}
				});
				updateSelectorVisibility();
				selectorLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTabDialog();
					}
				});
				// Inside a group page the back button replaces the sort label and the tab
				// selector.
				if (getTabCount() > 1) {
					backButton.setVisibility(View.VISIBLE);
					sortLabel.setVisibility(View.GONE);
					selectorLayout.setVisibility(View.GONE);
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < getTabs().size(); i++) {
								if (getTabs().get(i).getName().equals(dateLabel)) {
									selectTab(i);
								}
							}
						}
					});
				} else {
					backButton.setVisibility(View.GONE);
					sortLabel.setVisibility(View.VISIBLE);
					updateSelectorVisibility();
				}
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeLastTab();
					}
				});
				if (title != null) {
					((TextView) titleView).setText(title);
				}
				if (titleVisible) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
				// Tapping the title enters multiple selection mode.
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setMode(BaseListFragment.SelectionMode.MULTIPLE);
					}
				});
				if(dataSource.isFilterVisible()){
					filterButton.setVisibility(View.VISIBLE);
				} else {
					filterButton.setVisibility(View.GONE);
				}
				if (refreshEnabled) {
					filterButton.setOnClickListener(filterClickListener);
					sortLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown, 0);
				} else {
					filterButton.setOnClickListener(null);
					sortLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				// Set again here, so the icon matches layoutIndex even when the toggle was not
				// tapped.
				layoutToggle.setImageResource(toggleIcons.get((layoutIndex + 1) % toggleIcons.size()));
			}

			@Override
			public void run() {
				List<String> eList = dataSource.getSortOptions();
				// A sort order still at noneLabel takes the first option the data source offers;
				// with no options it stays noneLabel.
				if (sortOrder.equals(noneLabel) && eList != null && eList.size() > 0) {
					sortOrder = (String) dataSource.getSortOptions().get(0);
				}
				items.size();
				// letterBadge and menuIcon are null until setMode has looked them up.
				if (letterBadge != null) {
					letterBadge.setText(getTabs().get(tabIndex).getName().substring(0, 1));
				}
				if (menuIcon != null) {
					// The sort icon is hidden on the title tab and when sorting is disabled.
					if (getTabs().get(tabIndex).getName().equalsIgnoreCase(titleLabel) || !sortEnabled) {
						menuIcon.setVisibility(View.GONE);
					} else {
						menuIcon.setVisibility(View.VISIBLE);
					}
				}
				// The default refresh clears hasData and requests data again. A refreshListener
				// set by a subclass replaces it.
				swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						setHasData(false);
						requestData(false);
						swipeRefresh.setRefreshing(false);
					}
				});
				if (refreshListener != null) {
					swipeRefresh.setOnRefreshListener(refreshListener);
				}
				if (mode == BaseListFragment.SelectionMode.MULTIPLE) {
					bindSelectionToolbar();
				} else if (mode == BaseListFragment.SelectionMode.RESTORE) {
					bindRestoreToolbar();
				} else {
					bindDefaultToolbar();
				}

				// The empty view appears only once data has arrived and no rows remain; until then
				// hasData is false and the container stays hidden. A null empty view keeps the old
				// content but still shows the container.
				if (items.size() == 0 && hasData()) {
					View eContainer = createEmptyView(getSortOrder());
					if (eContainer != null) {
						emptyContainer.removeAllViews();
						emptyContainer.addView(eContainer);
					}
					emptyContainer.setVisibility(View.VISIBLE);
				} else {
					emptyContainer.setVisibility(View.GONE);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected RecyclerView.Adapter getListAdapter() {
		return adapter;
	}

	@Override
	public void setFooterVisible(boolean footerVisibile) {
		// Takes effect at the next updateViews.
		footerVisible = footerVisibile;
	}

	@Override
	public void setDataSource(ListDelegate<T> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public String getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setLayoutToggleVisible(boolean visible) {
		layoutToggleVisible = visible;
		refreshView();
	}

	@Override
	public List<ListItem<T>> filterItems() {
		final List<ListItem<T>> filtered = new ArrayList<>();
		// Reads only the last page, so tabs must hold at least one page or get(-1) throws.
		for (ListItem<T> item : tabs.get(tabs.size() - 1)) {
			if (matchesSortOrder(item.getData(), sortOrder)) {
				filtered.add(item);
			}
		}
		return filtered;
	}

	@Override
	public void notifyActivityState(boolean resumed) {
		if (resumed) {
			if (getActivity() != null) {
				if (getActivity().isFinishing()) {

				}
			}
		} else {
			if (getActivity() != null) {
				if (getActivity().isFinishing()) {

				}
			}
		}
	}

	@Override
	public List<ListItem<T>> getItems() {
		return items;
	}

	@Override
	public void setSortEnabled(boolean visible) {
		sortEnabled = visible;
		refreshView();
	}

	@Override
	public int getTabIndex() {
		return tabIndex;
	}

	@Override
	public BaseListFragment.SelectionMode getMode() {
		return mode;
	}

	@Override
	public void showOptionsDialog(String title, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The labels are cast to CharSequence; the local array hides the items field.
		CharSequence[] items = new CharSequence[dataSource.getOptionLabels().size()];
		for (int i = 0; i < dataSource.getOptionLabels().size(); i++) {
			items[i] = (CharSequence) dataSource.getOptionLabels().get(i);
		}
		builder.setTitle(title).setItems(items, listener);
		builder.create().show();
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public ListDelegate<T> getDataSource() {
		return dataSource;
	}

	@Override
	public void showTabDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		CharSequence[] items = new CharSequence[getTabs().size()];
		for (int i = 0; i < getTabs().size(); i++) {
			items[i] = getTabs().get(i).getName();
		}
		// The dialog index matches getTabs order, so which goes straight to selectTab.
		builder.setTitle(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.choose_tab)).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectTab(which);
			}
		});
		builder.create().show();
	}

	@Override
	public int getTabCount() {
		return tabs.size();
	}

	@Override
	public void removeLastTab() {
		// Throws when tabs is empty; the back button that calls it shows only while a group page
		// is open.
		tabs.remove(tabs.size() - 1);
		items = filterItems();
		filteredItems = items;
		// Returns to the tab chosen before the last selectTab, then pops the scroll position
		// pushed when the group opened.
		selectTab(previousTab);
		updateViews(true);
		restoreScrollState();
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	@Override
	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	@Override
	protected boolean hasData() {
		return hasData;
	}

	@Override
	public boolean isGridEnabled() {
		return gridEnabled;
	}

	@Override
	public boolean isLinearEnabled() {
		return linearEnabled;
	}

	public boolean handleBackPress() {
		// Returns true when the press was used, either to leave selection mode or to close a group
		// page. isShown also requires the button to be attached with visible parents.
		if (mode == BaseListFragment.SelectionMode.MULTIPLE && doneButton.isShown()) {
			doneButton.performClick();
			return true;
		} else if (mode == BaseListFragment.SelectionMode.SINGLE && backButton.isShown()) {
			backButton.performClick();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isTitleVisible() {
		return titleVisible;
	}

	public void setMultiSelectEnabled(boolean state) {
		multiSelectEnabled = state;
	}

	@Override
	public boolean isLayoutToggleVisible() {
		return layoutToggleVisible;
	}

	public void setMenuEnabled(boolean state) {
		menuEnabled = state;
	}

	@Override
	public boolean isFooterVisible() {
		return footerVisible;
	}

	public void setSortEnabledFlag(boolean state) {
		sortEnabled = state;
	}

	@Override
	public void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// update the number of columns in grid mode
		if (gridEnabled) {
			// Only the grid layout is refreshed: the list is hidden while the span count changes,
			// and revealListDelayed shows it again.
			if (layoutIndex == 0) {
				gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.grid_span_count));
				recyclerView.setVisibility(View.INVISIBLE);
				recyclerView.setLayoutManager(gridLayoutManager);
				revealListDelayed();
			}
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		Context context = MelnevexConfig.getInstance().getContext();
		// Labels are replaced with localized strings before any view is built; noneLabel is left
		// as it is.
		allLabel = context.getResources().getString(R.string.label_all);
		dateLabel = context.getResources().getString(R.string.label_date);
		addedLabel = context.getResources().getString(R.string.label_added);
		recentLabel = context.getResources().getString(R.string.label_recent);
		titleLabel = context.getResources().getString(R.string.label_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused when the fragment's view is created again.
		if (rootView == null) {

			rootView = inflater.inflate(layoutRes, container, false);
			swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
			swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light);
			recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.recycler_view);
			toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
			// Change animations are off, so rebinding a row does not cross-fade it.
			if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
				((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
			}
			emptyContainer = (ViewGroup) rootView.findViewById(R.id.empty_container);
			loadingView = rootView.findViewById(R.id.loading_view);
			countText = (TextView) rootView.findViewById(R.id.count_text);
			countText.setText("0 " + getString(R.string.restore));
			// Needs recyclerView found above, and creates the adapter that setMode later
			// refreshes.
			setupRecyclerView();
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getSelectionActions());
			listPopup = new ListPopupWindow(getActivity());
			listPopup.setAdapter(adapter2);
			// Width in pixels.
			listPopup.setWidth(600);
			listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onSelectionAction(getSelectionActions().get(position), selectedItems);
					listPopup.dismiss();
				}
			});
			// Runs last because it needs toolbar, swipeRefresh, rootView and the adapter, and it
			// binds the toolbar for the current mode.
			setMode(getMode());
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void scrollToPosition(int position) {
		adapter.notifyItemChanged(position);
	}

	@Override
	public void reloadItems() {
		// Rebuilds rows from the last page with the current sort order; unlike addPage it does not
		// run the tab filter.
		items = filterItems();
		filteredItems = items;
		updateViews(false);
	}

	@Override
	public void updateEmptyState() {
		// Clears the selection, sets the count text to 0 and runs the search again over
		// filteredItems.
		if (selectedItems != null) {
			selectedItems.clear();
			if (countText != null) {
				countText.setText(selectedItems.size() + " " + getString(R.string.restore));
			}
			notifyAdapter();
			adapter.getFilter().filter(searchText);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observer callback: an age change reloads the data and shows a toast naming the new
		// content setting.
		if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getType() == AnalyticEvent.AGE_CHANGED) {
			requestData(true);
			if (ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().getContext())) {
				Toast.makeText(getActivity(), "Under 17", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Age 17+", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void resetDataSource() {
		dataSource = this;
	}

	@Override
	public void selectAll() {
		selectedItems.clear();
		// The contains check keeps equal rows from being added twice.
		for (ListItem<T> item : items) {
			if (!selectedItems.contains(item)) {
				selectedItems.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public enum ItemAction {
		ADD, RENAME, DELETE
	}

	private static class HeaderViewHolder extends RecyclerView.ViewHolder {
		private TextView headerText;

		public HeaderViewHolder(TextView button) {
			super(button);
			this.headerText = button;
		}
	}

	/**
	 * Popup attached to an anchor view that opens above or below it, whichever side has more room,
	 * and picks its animation from animMode.
	 */
	public class AnchoredPopup extends BasePopup {
		protected static final int ANCHOR_LEFT = 1;
		protected static final int ANCHOR_RIGHT = 2;
		protected static final int ANCHOR_CENTER = 3;
		protected static final int ANCHOR_WIDE = 4;
		protected static final int ANCHOR_SPLIT = 5;
		private final View contentView;
		private final LayoutInflater inflater;
		private List<AudioBookInfo> selectionItems = new ArrayList<>();
		private Context context;
		private View anchorView;
		private ImageView arrowStart;
		private ImageView arrowEnd;
		private TextView titleText;
		private ListView listView;
		private LinearLayout container;
		private int animMode;
		private Button closeButton;
		private boolean expanded = false;
		private boolean shown = true;
		private boolean initialized = false;

		public AnchoredPopup(View anchor, int layoutRes) {
			super(anchor);
			initialized = true;
			anchorView = anchor;
			context = anchor.getContext();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(layoutRes, null);
			setContentView(contentView);
			// Gravity 0 gives left animations; any other gravity gives center ones.
			if (getPopupGravity() == 0) {
				animMode = ANCHOR_LEFT;
			} else {
				animMode = ANCHOR_CENTER;
			}
		}

		private void setAnimationForPosition(int screenWidth, int anchorCenter, boolean arrowUp) {
			switch (animMode) {
				case ANCHOR_LEFT:
					popupWindow.setAnimationStyle(arrowUp ? R.style.popup_left_above : R.style.popup_left_below);
					break;
				case ANCHOR_RIGHT:
					popupWindow.setAnimationStyle(arrowUp ? R.style.popup_right_above : R.style.popup_right_below);
					break;
				case ANCHOR_CENTER:
					popupWindow.setAnimationStyle(arrowUp ? R.style.popup_center_above : R.style.popup_center_below);
					break;
				case ANCHOR_WIDE:
					popupWindow.setAnimationStyle(arrowUp ? R.style.popup_wide_above : R.style.popup_wide_below);
					break;
				case ANCHOR_SPLIT:
					// Split mode picks by where the arrow falls across the screen: left quarter,
					// middle half or right quarter. Example: width 1080 gives a bound of 270, so
					// an arrow at 200 is left, 500 is center and 900 is right.
					int arrowPos = anchorCenter - arrowStart.getMeasuredWidth() / 2;
					int leftSideBound = screenWidth / 4;
					if (arrowPos <= leftSideBound) {
						popupWindow.setAnimationStyle(arrowUp ? R.style.popup_left_above : R.style.popup_left_below);
					} else if (arrowPos > leftSideBound && arrowPos < leftSideBound * 3) {
						popupWindow.setAnimationStyle(arrowUp ? R.style.popup_center_above : R.style.popup_center_below);
					} else {
						popupWindow.setAnimationStyle(arrowUp ? R.style.popup_right_above : R.style.popup_right_below);
					}
					break;
			}
		}

		private void adjustHeight() {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int y = location[1];
			int height = anchor.getHeight();
			int screenHeight = DisplayUtils.dpToPx(context.getResources().getConfiguration().screenHeightDp, context);
			// The container takes 70% of the space above the anchor when the anchor is in the
			// lower half, and 90% of the space below it otherwise. Example: screen 2000, anchor y
			// 1200 and height 100 give 1300 * 0.7 = 910.
			ViewGroup.LayoutParams params = container.getLayoutParams();
			// use the larger side of the screen around the anchor
			if (y > screenHeight / 2) {
				// list pushes upward
				params.height = y + height;
				params.height = (int) (params.height * 0.7);
			} else {
				// list pushes downward
				params.height = screenHeight - (y + height);
				params.height = (int) (params.height * 0.9);
			}
			container.setLayoutParams(params);
		}

		private void positionArrow(int arrow, int arrowLeft) {
			// determine the correct arrow to show
			View hideArrow, showArrow;

			// The below arrow id maps to arrowStart and any other id to arrowEnd; the arrow not
			// chosen is hidden.
			if (arrow == R.id.popup_below_arrow) {
				showArrow = arrowStart;
				hideArrow = arrowEnd;
			} else {
				hideArrow = arrowStart;
				showArrow = arrowEnd;
			}
			if (arrowEnd != null && arrowStart != null) {
				// The chosen arrow is visible only when expanded, and its left margin centers it
				// on arrowLeft.
				int arrowWidth = arrowStart.getMeasuredWidth();
				// adjust arrow position
				if (expanded) {
					showArrow.setVisibility(View.VISIBLE);
				} else {
					showArrow.setVisibility(View.GONE);
				}
				ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
				param.leftMargin = arrowLeft - (arrowWidth / 2);
				hideArrow.setVisibility(View.GONE);
			}
		}

		public View getContentView() {
			return contentView;
		}

		/**
		 * Show the popup menu.
		 */
		public void show() {
			if (!initialized) {
				adjustHeight();
			}
			preShow();

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ anchor.getWidth(), location[1] + anchor.getHeight());
			contentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int popupHeight = contentView.getMeasuredHeight();
			int popupWidth = contentView.getMeasuredWidth();

			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int xPos = 0;

			// A popup that would pass the right edge is right-aligned with the anchor. Otherwise
			// it is left-aligned when at least as wide as the anchor, and centered on it when
			// narrower. Example: screen 1080, anchor left 900 and width 100, popup 400: 1300 >
			// 1080, so x = 900 - 300 = 600.
			if (anchorRect.left + popupWidth > screenWidth) {
				// right align the popup
				xPos = anchorRect.left - (popupWidth - anchor.getWidth());
			} else {
				if (anchor.getWidth() <= popupWidth) {
					xPos = anchorRect.left;
				} else {
					// center the popup
					xPos = anchorRect.centerX() - popupWidth / 2;
				}
			}
			// check to see which position is better
			int spaceAbove = anchorRect.top;
			// The popup opens on the side with more space; a tie goes below.
			int spaceBelow = screenHeight - anchorRect.bottom;
			boolean arrowUp = spaceAbove > spaceBelow ? true : false;
			int popupY = 0;
			if (arrowUp) {
				// A popup too tall for the space above is placed 15 px from the top, and its list
				// is shrunk to that space minus the anchor height.
				if (popupHeight > spaceAbove) {
					popupY = 15;
					listView.getLayoutParams().height = spaceAbove - anchor.getHeight();
				} else {
					popupY = anchorRect.top - popupHeight;
				}
			} else {
				popupY = anchorRect.bottom;
				// Below the anchor, a popup that is too tall has its list cut to the space below.
				if (popupHeight > spaceBelow) {
					listView.getLayoutParams().height = spaceBelow;
				}
			}
			// Arrow position measured from the popup's left edge.
			int arrowPos = anchorRect.centerX() - xPos;
			int arrowId = arrowUp ? R.id.popup_above_arrow : R.id.popup_below_arrow;
			positionArrow(arrowId, arrowPos);
			setAnimationForPosition(screenWidth, anchorRect.centerX(), arrowUp);
			int gravity = getPopupGravity();
			popupWindow.showAtLocation(anchor, gravity,
					xPos, popupY);
		}
	}

	/**
	 * Base holder for item rows: the adapter calls findViews once after inflating and bindItem on
	 * every bind.
	 */
	abstract static class ItemViewHolder extends RecyclerView.ViewHolder {
		private View view;

		public ItemViewHolder(View view) {
			super(view);
			this.view = view;
		}

		public View getItemView() {
			return view;
		}

		public abstract void bindItem(int position);

		public abstract void findViews(View view);
	}

	class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
		public static final int VIEW_TYPE_ITEM = 1;
		public static final int VIEW_TYPE_HEADER = 0;
		/**
		 * Gives holders access to the fragment's shared state.
		 */
		final ItemListFragment<T> fragment = ItemListFragment.this;
		private int layoutResId;

		public ItemAdapter(int layoutResId) {
			this.layoutResId = layoutResId;
			// Creating an adapter makes the current items the base for title search.
			filteredItems = items;
		}

		@Override
		public int getItemCount() {
			// Counts the fragment's items, so any change to items needs a notify.
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			// A row is a header when getHeaderText returns non-null for its data.
			if (getHeaderText(items.get(position).getData()) != null) {
				return VIEW_TYPE_HEADER;
			} else {
				return VIEW_TYPE_ITEM;
			}
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Runs off the UI thread and matches titles against filteredItems, ignoring
					// case. Example: the search cat matches Concatenate.
					final FilterResults oReturn = new FilterResults();
					final List<ListItem<T>> results = new ArrayList<>();
					if (items == null) {
						filteredItems = items;
					}
					if (constraint != null) {
						if (filteredItems != null && filteredItems.size() > 0) {
							for (final ListItem<T> g : filteredItems) {
								if (getItemTitle(g.getData()).toLowerCase().contains(constraint.toString().toLowerCase())) {
									results.add(g);
								}
							}
						}
						oReturn.values = results;
					}
					return oReturn;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the UI thread and replaces items with the matches.
					items = (List<ListItem<T>>) results.values;
					ItemAdapter.this.notifyDataSetChanged();
				}
			};
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof ItemViewHolder) {
				((ItemViewHolder) holder).bindItem(position);
			} else if (holder instanceof HeaderViewHolder) {
				HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
				// setTextSize uses scaled pixels by default, so headers are 20 sp.
				headerHolder.headerText.setText(getHeaderText(items.get(position).getData()));
				headerHolder.headerText.setTextSize(20);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Item rows are inflated from this adapter's row layout, grid or list; headers are
			// bold, padded TextViews.
			if (viewType == VIEW_TYPE_ITEM) {
				View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId,
						parent, false);

				BookViewHolder<T> holder = new BookViewHolder<>(this, view);
				holder.findViews(view);
				return holder;
			} else if (viewType == VIEW_TYPE_HEADER) {
				TextView tv = new TextView(getActivity());
				tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
				int size = (int) getResources().getDimension(R.dimen.header_padding);
				tv.setPadding(size, size, size, size);
				return new HeaderViewHolder(tv);
			}
			return null;
		}
	}
}
