package melnevex.lib.network.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to url, sent with the user's access token as a bearer token, whose JSON reply is read
 * into responseClass.
 */
public abstract class ClassJsonRequest<T> extends BaseRequest<T> {

    public ClassJsonRequest(String url, Class<T> responseClass, String token) {
        super(responseClass, null, url);
        if (token != null) {
            Map<String, String> header = new HashMap<>();
            header.put(HEADER_AUTHORIZATION, "Bearer " + token);
            setRequestHeaders(header);
        }
    }
}
