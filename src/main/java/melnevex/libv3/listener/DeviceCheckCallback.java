package melnevex.libv3.listener;

/**
 * Result of the check whether this device may be used with the signed-in account.
 */
public interface DeviceCheckCallback {

    void onResult(boolean authorized);
}
