package melnevex.libv3.screen.playlist.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.listeners.widget.item.ItemActions;
import melnevex.libv3.screen.playlist.track.MagazineTrack;

/**
 * A magazine (or course) of an audio playlist: its cover and title, with the subtitle under it;
 * the magazine whose sample plays now is marked. The cover loads through the list's shared
 * bitmap request and is released when the row is recycled.
 */
public class MagazineItemViewHolder extends RecyclerView.ViewHolder {

    private final ContentType contentType;
    private final BitmapTypeRequest<String> imageRequest;
    private final ImageView cover;
    private final TextView title;
    private final TextView subtitle;
    private ItemActions actions;
    private MagazineInfo item;

    public MagazineItemViewHolder(View itemView, ContentType contentType, BitmapTypeRequest<String> imageRequest,
                                  ItemActions actions) {
        super(itemView);
        this.contentType = contentType;
        this.imageRequest = imageRequest;
        this.actions = actions;
        LinearLayout column = new LinearLayout(itemView.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (4 * itemView.getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        cover = new ImageView(itemView.getContext());
        cover.setAdjustViewBounds(true);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        column.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title = new TextView(itemView.getContext());
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        column.addView(title);
        subtitle = new TextView(itemView.getContext());
        subtitle.setMaxLines(1);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        column.addView(subtitle);
        if (itemView instanceof FrameLayout) {
            ((FrameLayout) itemView).addView(column);
        }
    }

    /** The list's item actions (the rows hand them on). */
    public void setActions(ItemActions actions) {
        this.actions = actions;
    }

    public ItemActions getActions() {
        return actions;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public MagazineInfo getItem() {
        return item;
    }

    /** Shows the magazine; the one whose sample plays is marked as selected. */
    public void bind(MagazineInfo item) {
        this.item = item;
        title.setText(item.getTitle());
        String sub = contentType == ContentType.SKILLLANE ? item.getNarrator() : item.getLatestIssueName();
        subtitle.setText(sub);
        subtitle.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        boolean active = item instanceof MagazineTrack && ((MagazineTrack) item).isActive();
        itemView.setSelected(active);
        cover.setContentDescription(item.getTitle());
        String url = !TextUtils.isEmpty(item.getImageUrl()) ? item.getImageUrl() : item.getLatestBackIssueImageUrl();
        if (!TextUtils.isEmpty(url) && imageRequest != null) {
            imageRequest.load(url).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
    }

    /** The row leaves the screen: its cover request is cancelled and the image released. */
    public void recycle() {
        Glide.clear(cover);
        cover.setImageDrawable(null);
        item = null;
    }
}
