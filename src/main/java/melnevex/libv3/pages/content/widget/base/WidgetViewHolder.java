package melnevex.libv3.pages.content.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.pages.content.widget.item.WidgetItem;

/**
 * One entry of a widget grid (a category, a publisher group, ...): its icon and title, and an
 * arrow when it opens a page of sub-entries.
 */
public class WidgetViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final ImageView imageView;
    private final TextView titleView;
    private final View moreView;

    public WidgetViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        imageView = itemView.findViewById(R.id.widget_image);
        titleView = itemView.findViewById(R.id.widget_title);
        moreView = itemView.findViewById(R.id.widget_more);
    }

    public static int getLayoutResId() {
        return R.layout.item_widget_grid_item;
    }

    /** Shows the entry; an entry without an icon leaves the icon's space empty. */
    public void bind(WidgetItem item, ContentType contentType) {
        titleView.setText(item.getTitle());
        moreView.setVisibility(item.hasChildren() ? View.VISIBLE : View.INVISIBLE);
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Glide.with(context).load(item.getImageUrl()).into(imageView);
        }
    }

    public View getRootView() {
        return itemView;
    }
}
