package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * A book issue in the "items" of ListBookIssue; the app reads nothing from it.
 */
public class BookIssueInfo {
}
