package melnevex.lib.ookbeeme.service.audioapi;

/**
 * An entry of the "items" array of ItemList; the app reads nothing from it.
 */
public class Item {
}
