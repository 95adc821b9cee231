package melnevex.libv3.pages.shop.holder;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.BitmapTypeRequest;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * An audiobook's tile in a content list. A tap first tells the selection listener which row it was
 * (the list plays that row's sample), then opens the item.
 */
public class AudioViewHolder extends ContentViewHolder {

    /** Told the list position of the tapped tile. */
    public interface SelectionListener {
        void onSelected(int position);
    }

    private SelectionListener selectionListener;

    public AudioViewHolder(View itemView, Activity activity, ContentType contentType, BitmapTypeRequest<String> requestBuilder) {
        super(itemView, contentType, requestBuilder);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected void onClicked(FeatureItemInfo item) {
        if (selectionListener != null) {
            selectionListener.onSelected(getListPosition());
        }
        super.onClicked(item);
    }
}
