package melnevex.libv3.ui.feature.book;

import melnevex.lib.analytic.AnalyticFragment;

/**
 * A featured shop page made of one widget (the featured list, the free back issues, ...). The
 * subclass requests the widget in loadWidget and calls super first, so the page knows which
 * widget it shows; refresh loads that widget again.
 */
public abstract class WidgetFeatureFragment extends AnalyticFragment {

    private String widgetKey;

    /** Shows the page's featured widget. */
    public abstract void loadFeatured();

    /** Shows the page's free back issues widget. */
    public abstract void loadFreeBackIssues();

    /** Loads the widget; subclasses make the request after calling super. */
    protected void loadWidget(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    /** The widget the page shows; null before the first load. */
    protected String getWidgetKey() {
        return widgetKey;
    }

    /** Loads the shown widget again; nothing happens before the first load. */
    public void refresh() {
        if (widgetKey != null) {
            loadWidget(widgetKey);
        }
    }
}
