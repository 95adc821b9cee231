package melnevex.lib.network;

import melnevex.lib.payment.ApiClient;

/**
 * Where the main activity gets the API facade from.
 */
public final class ApiHolder {

    private ApiHolder() {
    }

    public static ApiClient getInstance() {
        return ApiClient.getInstance();
    }
}
