package melnevex.libv3.ui.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.libv3.ui.feature.BannerGallery;

/**
 * The audiobook shop's item views: the listener the audio screens hand them, the cover tiles of a
 * sideways row and the banner strip at the top of an audio shop page.
 */
public final class ItemView {

    private ItemView() {
    }

    /** What a tap on an audiobook item (or a row's link) asks the screen to do. */
    public interface AudioItemListener {
        /** An item of a row was tapped; categoryTitle names the row or the item. */
        void onItemSelected(AudioBookInfo item, String categoryTitle);

        /** An item of a feature row was tapped, with the row's item and the tapped position. */
        void onFeatureItemSelected(AudioBookInfo item, String categoryTitle, AudioBookInfo rowItem, int position);

        /** A row's link ("see all") was tapped. */
        void onItemClick(String linkUrl, String title);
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
