package melnevex.lib.ookbeeme.services.message;

/**
 * HTTP methods of the app's requests.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
