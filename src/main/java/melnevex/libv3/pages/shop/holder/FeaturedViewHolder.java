package melnevex.libv3.pages.shop.holder;

import android.app.Activity;
import android.view.View;

import melnevex.lib.data.type.ContentType;

/** The featured (large) tile at the head of a content list. */
public class FeaturedViewHolder extends ContentViewHolder {

    public FeaturedViewHolder(View itemView, Activity activity) {
        super(itemView, ContentType.NONE, null);
    }
}
