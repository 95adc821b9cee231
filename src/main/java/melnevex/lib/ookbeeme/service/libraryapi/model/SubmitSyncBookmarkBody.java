package melnevex.lib.ookbeeme.service.libraryapi.model;

/**
 * Body of the new-bookmark call: the same fields as the reader's {@link SubmitSyncBookMarkRequestInfo}
 * (name, page, chapter, page count, kind), copied into it by LibrarySyncApi.
 */
public class SubmitSyncBookmarkBody extends SubmitSyncBookMarkRequestInfo {
}
