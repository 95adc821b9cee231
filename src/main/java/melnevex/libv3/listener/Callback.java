package melnevex.libv3.listener;

/**
 * Told when a screen's work is done.
 */
public interface Callback {

    void onCallback();

    void onFinished();
}
