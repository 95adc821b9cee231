package melnevex.lib.ui.common;

/** The outcome of an action the user started (e.g. spending an action point). */
public interface ActionCallback {
    void onSuccess();

    void onFailure();

    void onCancel();
}
