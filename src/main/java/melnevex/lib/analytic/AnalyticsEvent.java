package melnevex.lib.analytic;

/**
 * One tracked interaction: its type (view, click or update) and a category/action pair. For a
 * link's query parameter "key=value" the category is read as the key and the action as the value.
 */
public class AnalyticsEvent {

    public static final int TYPE_VIEW = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_UPDATE = 2;

    private int type = TYPE_VIEW;
    private String category;
    private String action;

    public int getType() {
        return type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** The category. */
    public String getKey() {
        return category;
    }

    /** The action. */
    public String getValue() {
        return action;
    }
}
