/*
 * Request whose reply is read as StringValueResponse, one string.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class StringValueRequest extends BaseRequest<StringValueResponse> {
    public StringValueRequest(String melnevexId) {
    }
}
