package melnevex.libv3.pages.shop.holder;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.BitmapTypeRequest;

import melnevex.lib.data.type.ContentType;

/** An audiobook's tile in a content list. */
public class AudioViewHolder extends ContentViewHolder {

    public AudioViewHolder(View itemView, Activity activity, ContentType contentType, BitmapTypeRequest<String> requestBuilder) {
        super(itemView, contentType, requestBuilder);
    }
}
