package melnevex.lib.ui.listener;

/** The user's answer to a step that asks before going on: go on, or stop. */
public interface ActionListener {
    void onProceed();

    void onCancel();
}
