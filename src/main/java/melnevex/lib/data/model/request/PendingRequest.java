package melnevex.lib.data.model.request;

import melnevex.lib.api.model.TypedRequest;
import melnevex.lib.api.model.UserRequest;

/**
 * Request answered with a UserRequest, holding a user id given at construction and a token set
 * separately through setToken.
 */
public class PendingRequest extends TypedRequest<UserRequest> {
    private String userId;
    private String token;

    public PendingRequest(String endpoint, String userId) {
        this.userId = userId;
    }

    //Setter
    public void setToken(String token) {
        this.token = token;
    }
}
