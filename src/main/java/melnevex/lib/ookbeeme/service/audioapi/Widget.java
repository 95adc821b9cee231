package melnevex.lib.ookbeeme.service.audioapi;

/**
 * The widget payload of WidgetListResponse and an entry of WidgetList; the app reads nothing from it.
 */
public class Widget {
}
