package melnevex.libv3.ui.feature.book;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * A widget entry (older shop or shop v4) as a shop list item of the given content type (its int
 * value): its title, cover, link and mature flag; the widget id is its code.
 */
public class FeatureBookItem extends FeatureItemInfo {

    public FeatureBookItem(WidgetInfo widget, int contentType) {
        setContentType(ContentType.parseType(contentType));
        setIssueCode(widget.getId());
        setTitle(widget.getTitle());
        setImageUrl(widget.getImageUrl());
        setLinkUrl(widget.getLinkUrl());
        setMatureContent(widget.isMatureContent());
    }

    public FeatureBookItem(WidgetInfoServiceV4 widget, int contentType) {
        setContentType(ContentType.parseType(contentType));
        setIssueCode(widget.getId());
        setTitle(widget.getTitle());
        setImageUrl(widget.getImageUrl() != null && !widget.getImageUrl().isEmpty()
                ? widget.getImageUrl() : widget.getCoverUrl());
        setLinkUrl(widget.getLinkUrl());
        setMatureContent(widget.isMatureContent());
    }
}
