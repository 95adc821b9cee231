package melnevex.libv3.magazine;

/**
 * The steps a reader controller goes through while it gets an issue ready.
 */
public enum ViewerState {
    /** start() was called. */
    Prepare,
    /** Looking for what the device has stored. */
    CheckStore,
    /** Getting the page list (plist). */
    LoadPlist,
    /** Getting the cover. */
    LoadCover,
    /** Downloading pages. */
    LoadPage,
    /** Enough pages are there to read while the rest download. */
    LoadInteractive,
    /** The load ended (see Failed). */
    Finished,
    /** The load failed. */
    Failed,
    /** The load was stopped. */
    Stopped;

    /** Whether the controller no longer loads in this state. */
    public boolean isEnd() {
        return this == Finished || this == Failed || this == Stopped;
    }
}
