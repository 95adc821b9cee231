/*
 * Shows shop v4 widgets as FeatureBookItemView tiles in a RecyclerView. setItems copies the list
 * and stores the content type, which both tile creation and binding read. setHorizontal chooses
 * whether tiles are created with a fixed width or match the parent. Binding builds a
 * FeatureBookItem per widget, and a tap calls the listener's openWidget with the holder's current
 * position.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.sample.ShopActionListener;
import melnevex.libv3.ui.feature.book.FeatureBookItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;

/**
 * The items of a shop v4 section as cover tiles, in a list that runs down the page or, with
 * setHorizontal(true), sideways (tiles of a fixed width). A tile opens its item through the
 * listener.
 */
public class VerticalHorizontalListAdapter extends RecyclerView.Adapter<VerticalHorizontalListAdapter.TileHolder> {

    /**
     * Converted with the display density, so at density 2.0 a tile is 220 px wide.
     */
    private static final int TILE_WIDTH_DP = 110;

    private final FragmentActivity activity;
    private final ShopActionListener listener;
    private final List<WidgetInfoServiceV4> items = new ArrayList<>();
    private boolean horizontal;
    private int contentType;

    public VerticalHorizontalListAdapter(FragmentActivity activity, ShopActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The flag is read only in onCreateViewHolder, where it sets a new tile's width.
     */
    public VerticalHorizontalListAdapter setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        notifyDataSetChanged();
        return this;
    }

    /** Shows the section's items (copied); contentType is the page's type (its int value). */
    public void setItems(List<WidgetInfoServiceV4> newItems, int contentType) {
        this.contentType = contentType;
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // contentType is read when the view is made, so tiles created before any setItems use the
        // field's default of 0.
        FeatureBookItemView view = new FeatureBookItemView(activity, null, contentType);
        int width = horizontal
                ? Math.round(TILE_WIDTH_DP * activity.getResources().getDisplayMetrics().density)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        final WidgetInfoServiceV4 widget = items.get(position);
        final FeatureBookItem item = new FeatureBookItem(widget, contentType);
        holder.view.setInfo(item);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing.
                if (listener != null) {
                    // The position is read at tap time rather than at binding, so it follows the
                    // holder if items moved. RecyclerView gives NO_POSITION (-1) for a holder no
                    // longer in the data.
                    listener.openWidget(item, widget.getTitle(), widget, holder.getAdapterPosition());
                }
            }
        });
    }

    static final class TileHolder extends RecyclerView.ViewHolder {
        final FeatureBookItemView view;

        TileHolder(FeatureBookItemView view) {
            super(view);
            this.view = view;
        }
    }
}
