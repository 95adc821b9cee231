/*
 * Holds one library row's views and binds a list position to them. bind validates the index and
 * may swap in the fragment's pending downloading item. It then sets up the progress bar and starts
 * loading the cover. Next, bindItemState reads titles, badges and flags from the fragment into
 * fields, and scheduleUiUpdate posts a BindItemRunnable that applies those fields to the views.
 * Listeners find the row's data through this holder's adapter and position at event time.
 */
package melnevex.lib.ui.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

import melnevex.lib.R;
import melnevex.lib.ui.custom.ObLibraryImageView;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import logging.LogUtil;

class LibraryItemViewHolder extends LibraryViewHolderBase {
    final LibraryAdapter adapter;
    /**
     * Index into adapter.items from the last successful bind. Every listener reads it when its
     * event fires.
     */
    int position;
    View secondaryActionView;
    TextView titleView, subtitleView, footerView, noteView;
    ImageView badgeView;
    private ImageView coverImage, sampleIcon, completeIcon, buffetIcon;
    private ProgressBar progressBar;
    CheckBox selectCheckBox;
    ImageButton actionButton;
    /**
     * Values computed in bindItemState and applied by BindItemRunnable. They stay empty strings
     * until the first bind.
     */
    String title = "", note = "", footer = "", subtitle = "";
    /**
     * -1 means no badge icon, and BindItemRunnable tests for exactly that value.
     */
    int primaryBadgeRes = -1, secondaryBadgeRes = -1;
    /**
     * hasChild marks a row that opens a folder instead of acting as a single item.
     */
    boolean isSelectable = true, hasChild = false;
    private boolean isDownloadable = true;

    LibraryItemViewHolder(LibraryAdapter adapter, View itemView) {
        super(adapter.fragment, itemView);
        this.adapter = adapter;
    }

    private void scheduleUiUpdate() {
        // The update is posted only while the fragment has an activity that is not finishing.
        // Otherwise the fields are updated but the views keep their previous content.
        if (adapter.fragment.getActivity() != null && !adapter.fragment.getActivity().isFinishing()) {
            BindItemRunnable update = new BindItemRunnable(this);
            adapter.fragment.getActivity().runOnUiThread(update);
        }
    }

    // true shows the cover at full opacity, false fades it
    final void setCoverDimmed(boolean z) {
        coverImage.setAlpha(z ? 1f : .4f);
    }

    private void loadCover(ImageView imageView, String imageUrl) {
        // Column width is the span width divided by the span count using integer division; for
        // example, 900 px over 3 spans gives 300 px.
        int width = adapter.fragment.gridSpec.getSpanWidth() / adapter.fragment.gridSpec.getSpanCount();
        RequestCreator creator = Picasso.with(adapter.fragment.getContext()).load(imageUrl).placeholder(R.drawable.placeholder_cover).noFade();
        // Only a staggered grid resizes the image to that width. A height of 0 lets Picasso keep
        // the aspect ratio.
        if (adapter.fragment.recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)
            creator.resize(width, 0);
        creator.into(imageView);
    }

    private void bindItemState() {
        if (position >= adapter.items.size())
            return;
        ListItem listItem = adapter.items.get(position);
        Object item = listItem.getData();
        title = adapter.fragment.getItemTitle(item);
        note = adapter.fragment.getNote(item);
        subtitle = adapter.fragment.getItemSubtitle(item);
        footer = adapter.fragment.getFooter(item);
        primaryBadgeRes = listItem.getIconRes();
        isSelectable = adapter.fragment.isSelectable(item);
        isDownloadable = adapter.fragment.isDownloadable(item);
        // A group acts as a folder only when the fragment has at most one tab. With several tabs
        // it is treated as an ordinary item.
        hasChild = adapter.fragment.isGroup(item) && adapter.fragment.tabs.size() <= 1;
        secondaryBadgeRes = adapter.fragment.getSecondaryIconRes(item);
        // With badges on and viewType 0 the separate sample and complete icons are toggled.
        // Otherwise the flags go to the cover view, which must then be an ObLibraryImageView or
        // the cast fails.
        if (adapter.fragment.showBadges && adapter.fragment.viewType == 0) {
            if (adapter.fragment.isSample(item)) {
                sampleIcon.setVisibility(View.VISIBLE);
            } else {
                sampleIcon.setVisibility(View.INVISIBLE);
            }
            if (adapter.fragment.isComplete(item)) {
                completeIcon.setVisibility(View.VISIBLE);
            } else {
                completeIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            ((ObLibraryImageView) coverImage).setIsSample(adapter.fragment.isSample(item));
            ((ObLibraryImageView) coverImage).setIsComplete(adapter.fragment.isComplete(item));
        }

        // Requires the item to be a ListEntry. The buffet icon changes only for UserLibraryInfo
        // entries, so other entries leave it as it was last set.
        ListEntry listEntry = (ListEntry) item;
        if (listEntry.getData() instanceof UserLibraryInfo) {
            UserLibraryInfo myBookInfo = (UserLibraryInfo) listEntry.getData();
            buffetIcon.setVisibility(myBookInfo.isBeBuffet() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void bind(int i) {
        // An empty list or an index past the end returns before position changes, so listeners
        // keep the previously bound position.
        if (adapter.items.size() == 0 || adapter.items.size() - 1 < i) {
            return;
        }

        if (adapter.items.get(i).getData() == null) {
            return;
        }

        position = i;

        // When the fragment's pending item is for this index, equals the current entry and is
        // downloading, it replaces that entry. The progress values below are then read from it.
        if (adapter.fragment.pendingItem != null && adapter.fragment.pendingPosition == i && adapter.items.get(position).equals(adapter.fragment.pendingItem)) {
            if (adapter.fragment.pendingItem.isDownloading()) {
                adapter.items.set(position, adapter.fragment.pendingItem);
            }

        }

        if (adapter.items.get(position).isDownloading()) {
            LogUtil.debug("MyLibraryFragment", "bind: is show progress");
            progressBar.setVisibility(View.VISIBLE);
            LogUtil.debug("MyLibraryFragment", "bind: show progress");
            // A progress of 0 shows an indeterminate bar. Any other value gives a determinate bar
            // scaled to getMax; for example, max 100 with progress 40 fills 40%.
            if (adapter.items.get(position).getProgress() == 0) {
                progressBar.setIndeterminate(true);
                LogUtil.debug("MyLibraryFragment", "bind: set indeterminate true");
            } else {
                LogUtil.debug("MyLibraryFragment", "bind: set indeterminate false");
                progressBar.setIndeterminate(false);
                progressBar.setMax(adapter.items.get(position).getMax());
                progressBar.setSecondaryProgress(adapter.items.get(position).getSecondaryProgress());
                progressBar.setProgress(adapter.items.get(position).getProgress());
            }
            String imageUrl = adapter.fragment.getCoverUrl(adapter.items.get(position).getData());
            loadCover(coverImage, imageUrl);
            LogUtil.debug("MyLibraryFragment", "bind: load image");
        } else {
            LogUtil.debug("MyLibraryFragment", "bind: is not show progress");
            progressBar.setVisibility(View.INVISIBLE);
            LogUtil.debug("MyLibraryFragment", "bind: hide progress");
            String imageUrl = adapter.fragment.getCoverUrl(adapter.items.get(position).getData());
            loadCover(coverImage, imageUrl);
            LogUtil.debug("MyLibraryFragment", "bind: load image");
        }

        // Must run before scheduleUiUpdate because the posted runnable reads the fields this
        // fills.
        bindItemState();
        scheduleUiUpdate();
    }

    @Override
    public void findViews(View view) {
        titleView = (TextView) view.findViewById(R.id.library_item_title);
        subtitleView = (TextView) view.findViewById(R.id.library_item_subtitle);
        coverImage = (ImageView) view.findViewById(R.id.library_item_cover);
        footerView = (TextView) view.findViewById(R.id.library_item_footer);
        // findViewById returns null when the layout has no note view, and BindItemRunnable checks
        // for that before using it.
        noteView = (TextView) view.findViewById(R.id.library_item_note);
        selectCheckBox = (CheckBox) view.findViewById(R.id.library_item_checkbox);
        progressBar = (ProgressBar) view.findViewById(R.id.library_item_progress);
        badgeView = (ImageView) view.findViewById(R.id.library_item_badge);
        buffetIcon = (ImageView) view.findViewById(R.id.library_item_buffet);
        actionButton = (ImageButton) view.findViewById(R.id.library_item_action);
        secondaryActionView = view.findViewById(R.id.library_item_secondary_action);
        sampleIcon = (ImageView) view.findViewById(R.id.library_item_sample);
        completeIcon = (ImageView) view.findViewById(R.id.library_item_complete);

    }
}
