package melnevex.lib.ookbeeme.service.libraryapi.model;

/**
 * An issue in the "items" of LibraryIssueItem; the app reads nothing from it.
 */
class NewLibraryIssueInfo {
}
