/*
 * Shows a copy of a list of shop widgets as cover-and-title views in a RecyclerView, laid out
 * either as vertical grid tiles or as horizontal rows. setData replaces the copy and setViewType
 * switches the layout, and both redraw every item. getItemViewType gives the one current layout to
 * onCreateViewHolder, which builds each view in code. onBindViewHolder fills in the title and
 * loads the cover through Glide. A tap reports the holder's current position to the click
 * listener, if one is set.
 */
package melnevex.libv3.ui.baseclass.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.content.ContentListAdapter.ItemClickListener;

/**
 * The items of a shop widget (a sorted list of a category): cover and title of each, as grid tiles
 * (view type 0) or as rows with the cover beside the title (view type 1). A tap goes to the click
 * listener with the position.
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetHolder> {

    public static final int VIEW_GRID = 0;
    public static final int VIEW_LIST = 1;

    /**
     * Filled only by setData's copy, so later changes to the caller's list do not show until
     * setData runs again.
     */
    private final List<WidgetInfo> items = new ArrayList<>();
    /**
     * Every position reports this same type, so switching it moves the whole list to the other
     * layout.
     */
    private int viewType = VIEW_GRID;
    private int contentType;
    private ItemClickListener clickListener;

    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    /** Shows these items (copied) of the content type. */
    public void setData(List<WidgetInfo> widgets, int contentType) {
        this.contentType = contentType;
        // Cleared before copying, so a null list leaves the adapter empty instead of keeping the
        // old items.
        items.clear();
        if (widgets != null) {
            items.addAll(widgets);
        }
        notifyDataSetChanged();
    }

    public int getContentType() {
        return contentType;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int type) {
        LinearLayout tile = new LinearLayout(parent.getContext());
        tile.setOrientation(type == VIEW_LIST ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // This is 4 dp in pixels: at density 2 it is 4 * 2 = 8 px on each side, and the cast
        // truncates, so density 1.5 gives 6.
        int pad = (int) (4 * parent.getResources().getDisplayMetrics().density);
        tile.setPadding(pad, pad, pad, pad);
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView cover = new ImageView(parent.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setAdjustViewBounds(true);
        // Rows fix the cover at 72 dp (144 px at density 2) beside the title, while grid tiles let
        // it fill the width and adjustViewBounds sizes its height from the image.
        int coverWidth = type == VIEW_LIST ? (int) (72 * parent.getResources().getDisplayMetrics().density)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        tile.addView(cover, new LinearLayout.LayoutParams(coverWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(pad, 0, pad, 0);
        tile.addView(title);
        return new WidgetHolder(tile, cover, title);
    }

    @Override
    public void onBindViewHolder(final WidgetHolder holder, int position) {
        WidgetInfo widget = items.get(position);
        holder.title.setText(widget.getTitle());
        holder.cover.setContentDescription(widget.getTitle());
        if (!TextUtils.isEmpty(widget.getImageUrl())) {
            Glide.with(holder.itemView.getContext()).load(widget.getImageUrl()).into(holder.cover);
        } else {
            // Clearing the image keeps a recycled holder from showing the previous item's cover
            // when this item has no URL.
            holder.cover.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than bind time, since items may shift
                // after binding; NO_POSITION sends nothing.
                int at = holder.getAdapterPosition();
                if (clickListener != null && at != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(at);
                }
            }
        });
    }

    static class WidgetHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        WidgetHolder(View itemView, ImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
