package melnevex.lib.ui.callback;

/** The outcome of comparing a library item's content revision with the server's. */
public interface RevisionCallback {
    /** The server has a newer revision. */
    void onRevisionChanged();

    /** The local copy is current. */
    void onUpToDate();
}
