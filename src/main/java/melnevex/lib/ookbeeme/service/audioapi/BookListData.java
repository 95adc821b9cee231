package melnevex.lib.ookbeeme.service.audioapi;

/**
 * The payload of BookListResponse; the app reads nothing from it.
 */
public class BookListData {
}
