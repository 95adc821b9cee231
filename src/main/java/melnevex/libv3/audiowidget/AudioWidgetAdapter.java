package melnevex.libv3.audiowidget;

import android.app.Activity;
import android.text.TextUtils;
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
import melnevex.libv3.listener.FollowListener;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The audio widgets of an audio list, in the list's order: a row each (cover, title and the number
 * of audiobooks it holds), under sticky headers that name the widgets' category. Consecutive
 * widgets of one category share a header; with showCount the header also gives the list's total.
 */
public class AudioWidgetAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Activity activity;
    private final boolean showCount;
    private final List<AudioBookInfo> items = new ArrayList<>();
    private int contentType;
    private int totalCount;

    /** The follow listener is the screen's; the rows themselves have no follow action. */
    public AudioWidgetAdapter(Activity activity, List<AudioBookInfo> items, FollowListener listener, int contentType,
                              int totalCount, boolean showCount) {
        this.activity = activity;
        this.showCount = showCount;
        setData(items, contentType, totalCount);
    }

    /** Shows these widgets (copied, in their order). */
    public void setData(List<AudioBookInfo> widgets, int contentType, int totalCount) {
        this.contentType = contentType;
        this.totalCount = totalCount;
        items.clear();
        if (widgets != null) {
            items.addAll(widgets);
        }
        notifyDataSetChanged();
    }

    public int getContentType() {
        return contentType;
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
        LinearLayout row;
        ImageView cover;
        TextView title;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            cover = (ImageView) row.getChildAt(0);
            title = (TextView) row.getChildAt(1);
        } else {
            float density = activity.getResources().getDisplayMetrics().density;
            int pad = (int) (8 * density);
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            cover = new ImageView(activity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setAdjustViewBounds(true);
            row.addView(cover, new LinearLayout.LayoutParams((int) (56 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(activity);
            title.setPadding(pad, 0, pad, 0);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        AudioBookInfo widget = items.get(position);
        int count = widget.getWidgets() != null ? widget.getWidgets().size() : 0;
        title.setText(count > 0 ? widget.getTitle() + " (" + count + ")" : widget.getTitle());
        String imageUrl = !TextUtils.isEmpty(widget.getImageUrl()) ? widget.getImageUrl() : widget.getCoverUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(imageUrl).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        if (header != convertView) {
            int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
            header.setPadding(pad, pad / 2, pad, pad / 2);
            header.setBackgroundColor(0xFFEEEEEE);
        }
        String category = categoryOf(position);
        header.setText(showCount ? category + " (" + totalCount + ")" : category);
        return header;
    }

    /** The position of the first widget of the run of widgets with this one's category. */
    @Override
    public long getHeaderId(int position) {
        String category = categoryOf(position);
        int first = position;
        while (first > 0 && categoryOf(first - 1).equals(category)) {
            first--;
        }
        return first;
    }

    private String categoryOf(int position) {
        String category = items.get(position).getCategory();
        return category == null ? "" : category;
    }
}
