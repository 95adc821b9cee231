package melnevex.libv3.ui.shop.item;

import android.net.Uri;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * One entry of a top chart as a shop item. The chart entry carries only its link, so the item's
 * code is the link's last path segment (a link reads ".../{kind}/{code}").
 */
public class TopchartWidgetItem extends FeatureItemInfo {

    public TopchartWidgetItem(WidgetInfoServiceV4 widget, ContentType contentType) {
        setContentType(contentType);
        setTitle(widget.getTitle());
        setImageUrl(!TextUtils.isEmpty(widget.getCoverUrl()) ? widget.getCoverUrl() : widget.getImageUrl());
        setLinkUrl(widget.getLinkUrl());
        setMatureContent(widget.isMatureContent());
        if (!TextUtils.isEmpty(widget.getLinkUrl()))
            setIssueCode(Uri.parse(widget.getLinkUrl()).getLastPathSegment());
    }
}
