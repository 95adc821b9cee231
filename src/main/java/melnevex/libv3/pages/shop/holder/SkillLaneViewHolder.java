package melnevex.libv3.pages.shop.holder;

import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.shop.sample.ShopActions;

/** A course tile in a content list (the content type given is the tile's). */
public class SkillLaneViewHolder extends ContentViewHolder {

    public SkillLaneViewHolder(View itemView, ShopActions.ShopActionsImpl actions, int contentType) {
        super(itemView, ContentType.parseType(contentType), null);
        setActions(actions);
    }
}
