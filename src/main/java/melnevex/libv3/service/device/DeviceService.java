/*
 * Asks the API client for the signed-in account's device list and tells the callback whether this
 * device's id matches an entry. Only a completed answer that holds a match gives true. Errors and
 * an expired token give false.
 */
package melnevex.libv3.service.device;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.device.DeviceInfo;
import melnevex.lib.api.device.DeviceListResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.libv3.listener.DeviceCheckCallback;

/**
 * Checks whether this device is among the signed-in account's authorized devices (the list the
 * registered-devices screen shows).
 */
public class DeviceService {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static DeviceService instance;

    public static synchronized DeviceService getInstance() {
        if (instance == null) {
            instance = new DeviceService();
        }
        return instance;
    }

    /** Answers true when the account's device list holds this device; false when not, or on an error. */
    public void checkDevice(final DeviceCheckCallback callback) {
        // The account token serves both as the request's auth info and as the source of the
        // numeric account id.
        AuthorInfo author = ClientMeService.getInstance().getUserContext().getAccount().getToken();
        ApiClient.Companion.getInstance().getDevices(author, author.getMelnevexNumericId(), new ApiCallback<DeviceListResponse>() {
            @Override
            public void onComplete(DeviceListResponse result) {
                callback.onResult(containsThisDevice(result));
            }

            // Cached bodies are ignored, so the callback hears only a network answer or a failure.
            @Override
            public void onCachingBody(DeviceListResponse result) {
            }

            @Override
            public void onError(ApiError error) {
                callback.onResult(false);
            }

            @Override
            public void onTokenExpired(String message) {
                callback.onResult(false);
            }
        });
    }

    private static boolean containsThisDevice(DeviceListResponse result) {
        // A response without data or without a list counts as this device not being found.
        if (result == null || result.getData() == null || result.getData().getList() == null) {
            return false;
        }
        String deviceId = NetworkChecker.getDeviceId();
        for (DeviceInfo device : result.getData().getList()) {
            // A match on either the local id or the server's device id is enough. An entry whose
            // ids are null never matches. For example, with entries A and B and this device B, the
            // result is true.
            if (deviceId.equals(device.getDeviceLocalId()) || deviceId.equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }
}
