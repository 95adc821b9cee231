package melnevex.libv3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

/**
 * The slides of a freemium banner row: one banner image per item (its image, else its cover). A
 * tap reports the slide's position to the item click listener.
 */
public class FreemiumBannerAdapter extends RecyclerView.Adapter<FreemiumBannerAdapter.BannerHolder> {

    /** Height to width of a slide. */
    private static final float SLIDE_RATIO = 0.56f;

    private final Context context;
    private final List<WidgetFreemiumInfo> items;
    private BaseViewType.ItemClickListener itemClickListener;

    public FreemiumBannerAdapter(Context context, List<WidgetFreemiumInfo> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<WidgetFreemiumInfo>() : items;
    }

    public void setItemClickListener(BaseViewType.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Math.round(width * SLIDE_RATIO), MeasureSpec.EXACTLY));
            }
        };
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BannerHolder(image);
    }

    @Override
    public void onBindViewHolder(final BannerHolder holder, int position) {
        WidgetFreemiumInfo item = items.get(position);
        String url = !TextUtils.isEmpty(item.getImageUrl()) ? item.getImageUrl() : item.getCoverUrl();
        holder.image.setContentDescription(item.getTitle());
        holder.image.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(holder.image);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static final class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        BannerHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
