/*
 * Builds one browse tab as a vertical layout: a row of sub-tab buttons, an entry list and an items
 * page. The entry list and the items page share the space below the buttons, and only one of them
 * is visible at a time. The screen feeds data in: setInfo or setUpdateList fill the entry list,
 * showItems fills the items page and hides the entry list, and closeItems goes back. Taps go out
 * through the ItemSelectListener (sub-tab changes, the first attach, entry picks) and the
 * FollowListener (the follow button). Follow state is first read from FollowManager in showItems,
 * then set by setFollowed as answers arrive.
 */
package melnevex.libv3.ui.browse;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.listener.ItemSelectListener;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.utilities.AudioActions;

/**
 * One browse tab (books or magazines) on a phone: the sub-tab buttons (authors or magazine titles,
 * publishers), the list of the sub-tab, and the items of the entry picked from it with a follow
 * button for that entry. The screen loads the lists: a sub-tab button (and the first showing) asks
 * the ItemSelectListener for the sub-tab, a tap on an entry asks it for the entry's items.
 */
public class BrowseMobile extends LinearLayout {

    /**
     * Kept so onRowClick can open item links with it.
     */
    private final FragmentActivity activity;
    /**
     * Set only here, so the items page's follow button always asks this listener; when it is null,
     * toggleFollow does nothing.
     */
    private final FollowListener followListener;
    /**
     * May be null; every call through it is guarded, and onAttachedToWindow waits for it before
     * loading the first list.
     */
    private ItemSelectListener itemSelectListener;
    private int type;
    /**
     * The sub-tab shown, as an index into subTabButtons (0 or 1); styleSubTabs marks the button at
     * this index, so any other value leaves no button selected.
     */
    private int subTabIndex;
    /**
     * Set on the first attach that has a listener, so later detach and attach cycles do not load
     * the sub-tab again.
     */
    private boolean started;

    private final Button[] subTabButtons = new Button[2];
    private final RecyclerView entryList;
    private final View itemsPage;
    private final TextView itemsTitle;
    private final ImageButton followButton;
    private final RecyclerView itemList;

    /**
     * These lists belong to this view and are shared with the adapters, so every change to them
     * must be followed by notifyDataSetChanged on the matching adapter.
     */
    private final List<WidgetInfo> entries = new ArrayList<>();
    private final List<WidgetInfo> items = new ArrayList<>();
    private final RowAdapter entryAdapter = new RowAdapter(entries, true);
    private final RowAdapter itemAdapter = new RowAdapter(items, false);
    /**
     * RowAdapter reads this at bind time for entry rows only; item rows show a cover whenever they
     * have an image URL.
     */
    private boolean showCovers;
    /**
     * The entry whose items are shown, with the sub-tab and content type it was loaded for.
     * toggleFollow sends these to the follow listener, and showItems compares entry by reference
     * to decide whether a later page appends.
     */
    private WidgetInfo entry;
    private int entrySubTab;
    private int entryContentType;
    /**
     * Mirrors the star shown: when true a tap unfollows, when false it follows.
     */
    private boolean followed;

    public BrowseMobile(FragmentActivity activity, FollowListener followListener, int contentType, int subTabIndex) {
        super(activity);
        this.activity = activity;
        this.followListener = followListener;
        this.type = contentType;
        this.subTabIndex = subTabIndex;
        setOrientation(VERTICAL);

        LinearLayout tabs = new LinearLayout(activity);
        tabs.setOrientation(HORIZONTAL);
        for (int i = 0; i < subTabButtons.length; i++) {
            final int index = i;
            Button button = new Button(activity);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSubTab(index);
                }
            });
            tabs.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            subTabButtons[i] = button;
        }
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        entryList = new RecyclerView(activity);
        entryList.setLayoutManager(new LinearLayoutManager(activity));
        entryList.setAdapter(entryAdapter);
        // The entry list and the items page both have zero height and weight 1; since one of them
        // is always GONE, the visible one fills the space under the buttons.
        addView(entryList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton back = new ImageButton(activity);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeItems();
            }
        });
        header.addView(back);
        itemsTitle = new TextView(activity);
        itemsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.addView(itemsTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        followButton = new ImageButton(activity);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        header.addView(followButton);
        page.addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemList = new RecyclerView(activity);
        itemList.setLayoutManager(new LinearLayoutManager(activity));
        itemList.setAdapter(itemAdapter);
        page.addView(itemList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        itemsPage = page;
        // Hidden at first so the entry list shows; showItems and closeItems swap the two.
        itemsPage.setVisibility(GONE);
        addView(itemsPage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Runs last because setType labels both buttons and styles them, so they must already
        // exist.
        setType(contentType);
    }

    /** The content type of the tab: books (authors, publishers) or magazines (titles, publishers). */
    public void setType(int contentType) {
        this.type = contentType;
        boolean book = contentType == ContentType.BOOK.getIntValue();
        subTabButtons[0].setText(book ? R.string.browseAuthor : R.string.browseMagazine);
        subTabButtons[1].setText(R.string.browsePublisher);
        styleSubTabs();
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Shows the list of the sub-tab. withCovers: the entries are titles with covers (the magazine
     * titles), else names (authors, publishers).
     */
    public void setInfo(List<WidgetInfo> widgets, boolean withCovers) {
        showCovers = withCovers;
        setUpdateList(widgets);
    }

    /** Shows the list of the sub-tab again, loaded anew. */
    public void setUpdateList(List<WidgetInfo> widgets) {
        // The list is replaced whole; null leaves it empty instead of keeping the old entries.
        entries.clear();
        if (widgets != null) {
            entries.addAll(widgets);
        }
        entryAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the items of the entry picked (parent), with its follow state; a later page (page > 0)
     * adds to the items shown.
     */
    public void showItems(List<WidgetInfo> widgets, WidgetInfo parent, int subTab, int contentType, int page) {
        // Clears on a first page or a different entry, else appends. Example: page 0 of entry A
        // shows 20 items; page 1 of A adds 20 more for 40; page 1 of entry B shows only B's items.
        // The check uses reference identity, so an equal but distinct WidgetInfo counts as a new
        // entry.
        if (page == 0 || parent != entry) {
            items.clear();
        }
        if (widgets != null) {
            items.addAll(widgets);
        }
        entry = parent;
        entrySubTab = subTab;
        entryContentType = contentType;
        itemsTitle.setText(parent == null ? "" : parent.getTitle());
        // The star starts from the local follow list; a null parent shows as not followed.
        setFollowed(parent != null && isFollowing(parent.getId()));
        itemAdapter.notifyDataSetChanged();
        itemsPage.setVisibility(VISIBLE);
        // With the entry list hidden, isListAtTop and closeItems now act on the items page.
        entryList.setVisibility(GONE);
    }

    /** The follow state of the entry shown, as the shop answered. */
    public void setFollowed(boolean followed) {
        this.followed = followed;
        followButton.setImageResource(followed ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        // When followed, the description is the unfollow string; otherwise it is the entry title
        // from the header.
        followButton.setContentDescription(followed ? getContext().getString(R.string.unfollow) : itemsTitle.getText());
    }

    /** Whether the list shown is scrolled to its top. */
    public boolean isListAtTop() {
        // Checks whichever list is visible; canScrollVertically(-1) returns false when nothing is
        // above, which means the list is at its top.
        RecyclerView shown = itemsPage.getVisibility() == VISIBLE ? itemList : entryList;
        return !shown.canScrollVertically(-1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first showing loads the sub-tab's list.
        if (!started && itemSelectListener != null) {
            started = true;
            itemSelectListener.onTabSelected(subTabIndex, type);
        }
    }

    private void selectSubTab(int index) {
        subTabIndex = index;
        styleSubTabs();
        // Returns to the entry list before the new sub-tab's list is requested, so the old entry's
        // items are not left on top.
        closeItems();
        if (itemSelectListener != null) {
            itemSelectListener.onTabSelected(index, type);
        }
    }

    private void styleSubTabs() {
        for (int i = 0; i < subTabButtons.length; i++) {
            subTabButtons[i].setSelected(i == subTabIndex);
            // The selected button is disabled, so tapping it again does not reload. Example: with
            // subTabIndex 1, button 0 is enabled and not selected, and button 1 is selected and
            // disabled.
            subTabButtons[i].setEnabled(i != subTabIndex);
        }
    }

    /** Back from the items of an entry to the list; false when the list is shown already. */
    public boolean closeItems() {
        // Reports whether the items page was open, so a back handler can tell whether the press
        // was used.
        boolean shown = itemsPage.getVisibility() == VISIBLE;
        itemsPage.setVisibility(GONE);
        entryList.setVisibility(VISIBLE);
        return shown;
    }

    private void toggleFollow() {
        // There is nothing to follow before an entry is shown, or without a listener.
        if (entry == null || followListener == null) {
            return;
        }
        if (followed) {
            // The position is 0 because the items page has one follow button for its entry, not
            // one per row.
            followListener.onUnfollow(entryContentType, entrySubTab, entry, 0);
        } else {
            followListener.onFollow(entryContentType, entrySubTab, entry, 0);
        }
    }

    private static boolean isFollowing(String code) {
        // A null or empty code never counts as followed.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // A linear search of FollowManager's follow list, comparing the entry's id with each code.
        for (GetUserFollowInfo info : FollowManager.getInstance().getFollowList()) {
            if (code.equals(info.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void onRowClick(List<WidgetInfo> list, boolean entryRow, int position) {
        WidgetInfo widget = list.get(position);
        if (entryRow) {
            if (itemSelectListener != null) {
                // Picking an entry asks for page 0 of its items under the current sub-tab; the
                // answer comes back through showItems.
                itemSelectListener.onItemSelected(widget, type, subTabIndex, 0);
            }
        } else {
            // Item taps pass the whole item list and the position, with the content type the items
            // were loaded for.
            AudioActions.openWidgetLink(widget.getLinkUrl(), widget.getTitle(), list, position, activity,
                    entryContentType, widget.isMatureContent());
        }
    }

    /** A row: the cover (items, and entries with covers) and the title. */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<WidgetInfo> list;
        private final boolean entryRows;

        RowAdapter(List<WidgetInfo> list, boolean entryRows) {
            this.list = list;
            this.entryRows = entryRows;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 8dp converted to pixels for this screen; the cover is eight times as wide, 64dp.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(context);
            cover.setAdjustViewBounds(true);
            row.addView(cover, new LayoutParams(padding * 8, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setPadding(padding, 0, 0, 0);
            row.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            WidgetInfo widget = list.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView cover = (ImageView) row.getChildAt(0);
            // Entry rows show a cover only when showCovers is set, while item rows may always show
            // one; any row without an image URL hides it. Example: an author row with showCovers
            // false shows only its title.
            boolean withCover = (!entryRows || showCovers) && !TextUtils.isEmpty(widget.getImageUrl());
            // Clears a recycled row's image first, so the old cover does not show while the new
            // one loads.
            cover.setImageDrawable(null);
            cover.setVisibility(withCover ? VISIBLE : GONE);
            if (withCover) {
                ImageLoader.getInstance().displayImage(widget.getImageUrl(), cover);
            }
            ((TextView) row.getChildAt(1)).setText(widget.getTitle());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not when bound, and checked because it can
                    // be NO_POSITION (-1) or past the end after the list changed.
                    int index = holder.getAdapterPosition();
                    if (index >= 0 && index < list.size()) {
                        onRowClick(list, entryRows, index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
