package melnevex.libv3.store.search.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.pages.shop.holder.ContentViewHolder;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.utilities.AudioActions;

/**
 * A widget row among a list's items (a link to a list of items): its picture and title; a tap
 * opens the widget's link (mature links stay shut where mature content is hidden).
 */
public class WidgetViewHolder extends ContentViewHolder {

    private final Activity activity;

    public WidgetViewHolder(View itemView, Activity activity, ContentType contentType) {
        super(itemView, contentType, null);
        this.activity = activity;
        setShowPrice(false);
    }

    @Override
    protected void onClicked(FeatureItemInfo item) {
        if (activity != null && !TextUtils.isEmpty(item.getLinkUrl())) {
            AudioActions.openWidgetLink(item.getLinkUrl(), item.getTitle(), null, getListPosition(), activity,
                    item.getContentType().getIntValue(), item.isMatureContent());
        }
    }
}
