package melnevex.lib.ui.listener;

/** The outcome of adding an item to the user's library. */
public interface AddToLibraryCallback {
    void onSuccess();

    void onFailure();
}
