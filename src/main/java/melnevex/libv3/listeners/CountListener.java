package melnevex.libv3.listeners;

/**
 * Told how many items a result list holds after each load.
 */
public interface CountListener {

    void onCountChanged(int count);
}
