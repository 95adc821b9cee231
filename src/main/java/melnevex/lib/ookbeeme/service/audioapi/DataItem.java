package melnevex.lib.ookbeeme.service.audioapi;

/**
 * An entry of the "data" array of DataList; the app reads nothing from it.
 */
public class DataItem {
}
