/*
 * Request answered with a ResponseEnvelope, holding a user id given at construction and a token
 * set separately through setToken.
 */
package melnevex.lib.data.model.request;

import melnevex.lib.api.model.TypedRequest;
import melnevex.lib.api.response.ResponseEnvelope;

public class AuthRequest extends TypedRequest<ResponseEnvelope> {
    private String userId;
    private String token;

    public AuthRequest(String endpoint, String userId) {
        this.userId = userId;
    }

    //Setter
    public void setToken(String token) {
        this.token = token;
    }
}
