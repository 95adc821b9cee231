package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * A shop tab's widget list view (e.g. the article feed): it shows the widgets of the tab's page;
 * after a pull-to-refresh the new widgets replace the old ones and the refresh indicator stops.
 */
public abstract class BaseRecycleView extends LinearLayout {

    public BaseRecycleView(Context context) {
        super(context);
    }

    public BaseRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page's widgets. */
    public abstract void setInfo(List<WidgetInfoServiceV4> widgets);

    /** Shows the widgets a refresh brought, and ends the refresh. */
    public abstract void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> widgets);
}
