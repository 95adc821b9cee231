package melnevex.libv3.listener;

/**
 * Told by the detail header when its content is laid out.
 */
public interface DetailCallback {

    void onDetailReady();
}
