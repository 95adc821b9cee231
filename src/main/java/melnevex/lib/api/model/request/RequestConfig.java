package melnevex.lib.api.model.request;

/**
 * The search service's settings, one set per ApiClient.
 */
public class RequestConfig {

    public RequestConfig() {
    }
}
