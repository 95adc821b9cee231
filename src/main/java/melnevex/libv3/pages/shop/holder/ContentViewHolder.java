package melnevex.libv3.pages.shop.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * A shop item's tile in a content list: its cover, title and price. The item's row layout is the
 * frame the tile is built in. A tap opens the item through the shop actions it was given (the
 * list may set its own tap listener after binding instead).
 */
public class ContentViewHolder extends RecyclerView.ViewHolder {

    protected final ContentType contentType;
    private final BitmapTypeRequest<String> requestBuilder;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView priceView;
    private ShopActions.ShopActionsImpl actions;
    private int position = -1;
    private boolean showTitle = true;
    private boolean showPrice = true;
    private boolean editMode;

    public ContentViewHolder(View itemView, ContentType contentType, BitmapTypeRequest<String> requestBuilder) {
        super(itemView);
        this.contentType = contentType;
        this.requestBuilder = requestBuilder;
        Context context = itemView.getContext();
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tile.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setMaxLines(2);
        tile.addView(titleView);
        priceView = new TextView(context);
        tile.addView(priceView);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(tile, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setActions(ShopActions.ShopActionsImpl actions) {
        this.actions = actions;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getListPosition() {
        return position;
    }

    /** In edit mode a tap marks the tile (selected) instead of opening the item. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            itemView.setSelected(false);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setShowTitle(boolean show) {
        showTitle = show;
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowPrice(boolean show) {
        showPrice = show;
        priceView.setVisibility(show && priceView.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The list's second tile style: the title goes next to the cover instead of under it. */
    public void setUseAltLayout(boolean useAltLayout) {
        View tile = imageView.getParent() instanceof View ? (View) imageView.getParent() : null;
        if (tile instanceof LinearLayout) {
            ((LinearLayout) tile).setOrientation(useAltLayout ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }
    }

    public void bind(final FeatureItemInfo item) {
        titleView.setText(item.getTitle());
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        String price = item.getPriceText();
        priceView.setText(price == null ? "" : price);
        priceView.setVisibility(showPrice && price != null && !price.isEmpty() ? View.VISIBLE : View.GONE);
        String url = item.getImageUrl();
        if (url != null && !url.isEmpty()) {
            if (requestBuilder != null) {
                requestBuilder.load(url).into(imageView);
            } else {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        } else {
            imageView.setImageDrawable(null);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(item);
            }
        });
    }

    /** A tap on the tile: marks it in edit mode, else opens the item through the shop actions. */
    protected void onClicked(FeatureItemInfo item) {
        if (editMode) {
            itemView.setSelected(!itemView.isSelected());
        } else if (actions != null) {
            actions.openWidgetDefault(item, item.getTitle());
        }
    }
}
