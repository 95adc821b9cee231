package melnevex.lib.ookbeeme.service.libraryapi.model;

/**
 * A magazine in the "items" of the magazine library reply; the app reads nothing from it.
 */
public class GetMagazineLibraryInfo {
}
