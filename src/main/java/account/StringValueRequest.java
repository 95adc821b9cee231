package account;

import api.BaseRequest;

/**
 * Request whose reply is parsed as a StringValueResponse.
 */
public class StringValueRequest extends BaseRequest<StringValueResponse> {
    public StringValueRequest(String melnevexId) {
    }
}
