package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.network.model.ClassJsonRequest;

/**
 * Passes the url, response class and token straight to ClassJsonRequest.
 */
public class SubmitMessageReadJsonRequest extends ClassJsonRequest<SubmitMessageReadCore> {

    public SubmitMessageReadJsonRequest(String urlStr, Class<SubmitMessageReadCore> clazz1, String token) {
        super(urlStr, clazz1, token);
    }

}
