package melnevex.libv3.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.ui.feature.BannerGallery;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.verticalhorizontallistview.adapter.AudioBannerAdapter;

/**
 * The audiobook shop's item views: the listener the audio screens hand them, the cover tiles of a
 * sideways row and the banner strip at the top of an audio shop page.
 */
public final class ItemView {

    private ItemView() {
    }

    /**
     * What a tap on an audiobook item (or a row's link) asks the screen to do. The rows and banners
     * call the first three; the item views of the audio screens call the rest, each screen doing
     * what fits it (the numbered actions are the action codes the screens record).
     */
    public interface AudioItemListener {
        /** An item of a row was tapped; categoryTitle names the row or the item. */
        void onItemSelected(AudioBookInfo item, String categoryTitle);

        /** An item of a feature row was tapped, with the row's item and the tapped position. */
        void onFeatureItemSelected(AudioBookInfo item, String categoryTitle, AudioBookInfo rowItem, int position);

        /** A row's link ("see all") was tapped. */
        void onItemClick(String linkUrl, String title);

        /** The item's sample button was tapped. */
        default void onSampleViewClick(AudioBookInfo item, View view) {
        }

        /** Starts the item's sample, or stops it when it is the one playing. */
        default void onPlaySample(AudioBookInfo item) {
        }

        /** Action 14: open the item itself (its shop page, or the book when it is owned). */
        default void onReadClick(AudioBookInfo item) {
        }

        /** The item's menu button. */
        default void onMoreClick(AudioBookInfo item) {
        }

        /** Action 5: the item's detail, or its purchase when it is not owned. */
        default void onDetailClick(AudioBookInfo item) {
        }

        /** Action 8: rate the item. */
        default void onRateClick(AudioBookInfo item) {
        }

        /** Action 15: report the item. */
        default void onReportClick(AudioBookInfo item) {
        }

        /** Action 10: share the item. */
        default void onShareClick(AudioBookInfo item) {
        }

        /** Action 7: the item's reviews. */
        default void onReviewClick(AudioBookInfo item, String format) {
        }

        /** Action 9: the item's wish-list button. */
        default void onWishlistClick(AudioBookInfo item) {
        }

        /** Action 2: preview the book behind a link. */
        default void onPreviewBook(String link, AudioItemViewHolder holder) {
        }

        /** Action 3: open the audiobook behind a link. */
        default void onOpenAudio(String link, AudioItemViewHolder holder) {
        }

        /** Action 4: the audiobook behind a link, from a row at the given position. */
        default void onPlayAudio(String link, AudioItemViewHolder holder, int position) {
        }

        /** Gets a free audiobook into the user's library. */
        default void onAddToLibraryClick(AudioBookInfo item) {
        }
    }

    /** The cover tiles of a sideways row: cover and title of each audiobook. */
    public static class AudioItemAdapter extends BaseAdapter {

        private final Context context;
        private final List<AudioBookInfo> items = new ArrayList<>();

        public AudioItemAdapter(Context context) {
            this.context = context;
        }

        /** Replaces the row's items (copied) and redraws it. */
        public void setItems(List<AudioBookInfo> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AudioBookInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AudioBookInfo item = items.get(position);
            LinearLayout tile;
            ImageView cover;
            TextView title;
            if (convertView instanceof LinearLayout) {
                tile = (LinearLayout) convertView;
                cover = (ImageView) tile.getChildAt(0);
                title = (TextView) tile.getChildAt(1);
            } else {
                tile = new LinearLayout(context);
                tile.setOrientation(LinearLayout.VERTICAL);
                cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setAdjustViewBounds(true);
                tile.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                title = new TextView(context);
                title.setMaxLines(2);
                title.setEllipsize(TextUtils.TruncateAt.END);
                tile.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            title.setText(item.getTitle());
            cover.setContentDescription(item.getTitle());
            String imageUrl = !TextUtils.isEmpty(item.getCoverUrl()) ? item.getCoverUrl() : item.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(context).load(imageUrl).into(cover);
            } else {
                cover.setImageDrawable(null);
            }
            return tile;
        }
    }

    /**
     * An audiobook tile of the audio shop's grids: cover, title, author, the price (or "Free") as
     * its buy button, and the sample button, which reads "stop" while the item's sample plays. The
     * buttons go to the screen's listener: the sample to onSampleViewClick, the price to
     * onAddToLibraryClick for a free audiobook, else to onDetailClick (the purchase). In a list
     * that knows the tile's position (the wish list) a remove button calls onPlayAudio with the
     * item's link and that position. A tap on the rest of the tile is left to the grid.
     */
    public static class FeatureBookAudioItemView extends LinearLayout {

        private final AudioItemListener listener;
        private final Activity activity;
        private final ImageView cover;
        private final TextView title;
        private final TextView author;
        private final TextView priceButton;
        private final TextView sampleButton;
        private final ImageButton removeButton;
        private final AudioItemViewHolder holder;
        private AudioBookInfo info;
        private int position = -1;

        public FeatureBookAudioItemView(Context context, AudioItemListener listener, Activity activity) {
            super(context);
            this.listener = listener;
            this.activity = activity;
            setOrientation(VERTICAL);
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setAdjustViewBounds(true);
            addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            addView(title);
            author = new TextView(context);
            author.setMaxLines(1);
            author.setEllipsize(TextUtils.TruncateAt.END);
            addView(author);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(HORIZONTAL);
            buttons.setGravity(Gravity.CENTER_VERTICAL);
            priceButton = new TextView(context);
            priceButton.setPadding(pad, pad, pad, pad);
            buttons.addView(priceButton);
            sampleButton = new TextView(context);
            sampleButton.setPadding(pad, pad, pad, pad);
            buttons.addView(sampleButton);
            removeButton = new ImageButton(context);
            removeButton.setImageResource(android.R.drawable.ic_menu_delete);
            removeButton.setVisibility(GONE);
            buttons.addView(removeButton);
            addView(buttons);
            holder = new AudioItemViewHolder(this);

            priceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info == null || FeatureBookAudioItemView.this.listener == null) {
                        return;
                    }
                    if (info.isFree()) {
                        FeatureBookAudioItemView.this.listener.onAddToLibraryClick(info);
                    } else {
                        FeatureBookAudioItemView.this.listener.onDetailClick(info);
                    }
                }
            });
            sampleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null && FeatureBookAudioItemView.this.listener != null) {
                        FeatureBookAudioItemView.this.listener.onSampleViewClick(info, v);
                    }
                }
            });
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null && position >= 0 && FeatureBookAudioItemView.this.listener != null) {
                        FeatureBookAudioItemView.this.listener.onPlayAudio(info.getLinkUrl(), holder, position);
                    }
                }
            });
        }

        /** Shows the audiobook (a recycled tile is rebound). */
        public void setInfo(AudioBookInfo info) {
            this.info = info;
            title.setText(info.getTitle());
            author.setText(info.getAuthorName());
            priceButton.setText(info.getPriceTextDigitalPrice());
            sampleButton.setText(info.isActiveSample() ? R.string.stop_sample : R.string.sample_audio);
            cover.setContentDescription(info.getTitle());
            String imageUrl = !TextUtils.isEmpty(info.getCoverUrl()) ? info.getCoverUrl() : info.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl) && AudioUtils.isActivityValid(activity)) {
                Glide.with(getContext()).load(imageUrl).into(cover);
            } else {
                cover.setImageDrawable(null);
            }
        }

        /** The tile's position in its list: the remove button shows and removes the item there. */
        public void setPositionInfo(int position) {
            this.position = position;
            removeButton.setVisibility(position >= 0 ? VISIBLE : GONE);
        }

        public AudioBookInfo getInfo() {
            return info;
        }
    }

    /**
     * The audio shop's main page: its audio widgets (banners, banner groups and rows of audiobooks)
     * stacked top to bottom under a pull-to-refresh. The page's listener opens what a banner, tile
     * or "see all" link points at.
     */
    public static class HorizontalAudioMainView extends LinearLayout {

        private final AudioBannerAdapter adapter;
        private final PullToRefresh refreshHelper;

        public HorizontalAudioMainView(Activity activity, int contentType, RefreshListener refreshListener,
                                       AudioItemListener listener) {
            super(activity);
            LayoutInflater.from(activity).inflate(R.layout.horizontal_main_view_service_v4, this, true);
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            refreshHelper = new PullToRefresh(activity, findViewById(R.id.swipe_refresh_layout), refreshListener);
            adapter = new AudioBannerAdapter(contentType, activity, refreshHelper);
            adapter.registerItemListener(listener);
            recyclerView.setAdapter(adapter);
        }

        private void hideProgressBar() {
            ProgressBar progressBar = findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(INVISIBLE);
            }
        }

        /** Shows the widgets (the list is kept as given). */
        public void setInfo(List<AudioBookInfo> list) {
            hideProgressBar();
            adapter.setItems(list);
        }

        /** A refresh has brought the widgets: they replace the shown ones and the spinner stops. */
        public void setInfoDoRefreshSuccess(List<AudioBookInfo> list) {
            setInfo(list);
            refreshHelper.setRefreshState(false);
        }

        /** The prices of the shown audiobooks have arrived: the rows show them. */
        public void updatePrices(List<AudioBookInfo> list) {
            adapter.notifyDataSetChanged();
        }

        /** The listener the banners, tiles and links open through; set it before the widgets arrive. */
        public void setItemSelectListener(AudioItemListener listener) {
            adapter.registerItemListener(listener);
        }

        public void setPullRefreshing(boolean refreshing) {
            refreshHelper.setPullRefreshing(refreshing);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            refreshHelper.setRefreshState(false);
        }
    }

    /**
     * The banner strip of an audio shop page: one page per banner, swiped sideways; a tap selects
     * the banner's item. While a banner is dragged the page's pull-to-refresh is held off, so a
     * sideways swipe does not start a refresh.
     */
    public static class FeatureGalleryAudioBanner extends BannerGallery<AudioBookInfo> {

        private AudioItemListener itemSelectListener;
        private PullToRefresh pullToRefresh;

        public FeatureGalleryAudioBanner(Context context) {
            super(context);
            pager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (pullToRefresh != null && pullToRefresh.getSwipeRefreshLayout() != null) {
                        int action = event.getActionMasked();
                        boolean dragging = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN;
                        pullToRefresh.getSwipeRefreshLayout().setEnabled(!dragging);
                    }
                    return false;
                }
            });
        }

        public void setItemSelectListener(AudioItemListener listener) {
            this.itemSelectListener = listener;
        }

        public void setPullToRefresh(PullToRefresh pullToRefresh) {
            this.pullToRefresh = pullToRefresh;
        }

        @Override
        protected String titleOf(AudioBookInfo banner) {
            return banner.getTitle();
        }

        @Override
        protected String imageUrlOf(AudioBookInfo banner) {
            return !TextUtils.isEmpty(banner.getImageUrl()) ? banner.getImageUrl() : banner.getCoverUrl();
        }

        @Override
        protected void onBannerTap(AudioBookInfo banner, int position) {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(banner, banner.getTitle());
            }
        }
    }
}
