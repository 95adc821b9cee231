package melnevex.libv3.feature.viewer;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Keeps the library entry of the sample being opened from the detail screen (null for a full
 * open), for the reader to read.
 */
public final class LibraryInfoHolder {
    private static final LibraryInfoHolder INSTANCE = new LibraryInfoHolder();

    private UserLibraryInfo libraryInfo;

    private LibraryInfoHolder() {
    }

    public static LibraryInfoHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setLibraryInfo(UserLibraryInfo libraryInfo) {
        this.libraryInfo = libraryInfo;
    }

    public synchronized UserLibraryInfo getLibraryInfo() {
        return libraryInfo;
    }
}
