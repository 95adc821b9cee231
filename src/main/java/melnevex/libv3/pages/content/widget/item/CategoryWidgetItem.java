package melnevex.libv3.pages.content.widget.item;

import java.util.List;

import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;

/**
 * A category tile. Its sub-categories become child tiles down to the given number of levels;
 * below that a tile opens its link.
 */
public class CategoryWidgetItem extends WidgetItem {

    public CategoryWidgetItem(CategoryWidgetInfo info, int levels) {
        super(info.getTitle(), info.getImageUrl(), info.getLinkUrl());
        List<CategoryWidgetInfo> subWidgets = info.getSubWidgets();
        if (levels > 1 && subWidgets != null) {
            for (CategoryWidgetInfo sub : subWidgets)
                getChildren().add(new CategoryWidgetItem(sub, levels - 1));
        }
    }
}
