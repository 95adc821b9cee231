/*
 * Builds a publisher tile from the server entity, taking its title, image and link from it, and
 * adds one leaf child tile for each category given.
 */
package melnevex.libv3.pages.content.widget.item;

import java.util.List;

import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson;

/**
 * A publisher tile: its categories (loaded from the publisher's link) are its child tiles.
 */
public class PublisherWidgetGroup extends WidgetItem {

    public PublisherWidgetGroup(PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity,
                                List<CategoryWidgetInfo> categories) {
        super(entity.getTitle(), entity.getImageUrl(), entity.getLinkUrl());
        // Null categories leave a tile with no children, so hasChildren is false and the tile
        // opens its link.
        if (categories != null) {
            // A level count of 1 drops each category's sub-categories, so every child tile is a
            // leaf that opens its own link.
            for (CategoryWidgetInfo category : categories)
                getChildren().add(new CategoryWidgetItem(category, 1));
        }
    }
}
