package melnevex.libv3.store.search.model;

import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * A widget (a link to a list of items) found among a shelf's items; shown as a widget row.
 */
public class WidgetItem extends FeatureItemInfo {

    public WidgetItem() {
    }

    public WidgetItem(FeatureItemInfo item) {
        super(item);
    }
}
