package melnevex.lib.ookbeeme.service.audioapi;

/**
 * A widget in the "widgets" array of ItemWidgetList; the app reads nothing from it.
 */
public class ItemWidget {
}
