/*
 * Declares a GET request type whose response type is AudioInfoResponse.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.GetRequest;

public class TokenRequest extends GetRequest<AudioInfoResponse> {

    public TokenRequest(String ignored) {
    }
}
