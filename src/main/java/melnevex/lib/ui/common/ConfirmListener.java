package melnevex.lib.ui.common;

/** The answer to a confirmation question: confirmed, declined, or closed without an answer. */
public interface ConfirmListener {
    void onConfirm();

    void onDecline();

    void onCancel();
}
