package melnevex.lib.ookbeeme.service.libraryapi.model;

/**
 * Body of the bookmark update call: the new name and page of the bookmark, the fields of
 * {@link UpdateSyncBookmarkRequestInfo} that LibrarySyncApi copies into it.
 */
public class UpdateSyncBookmarkBody extends UpdateSyncBookmarkRequestInfo {
}
