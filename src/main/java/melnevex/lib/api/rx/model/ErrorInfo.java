package melnevex.lib.api.rx.model;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.d0.model.ApiError;

/**
 * An ApiError that is filled in step by step, as RxErrorHandler reads a failed response.
 */
public class ErrorInfo extends ApiError {

    public ErrorInfo() {
        super("", DEFAULT_ERROR_CODE);
    }

    /**
     * message: a text, or a failed response's body; from a body with an "error" object, that
     * object's "message" is taken (as RxErrorHandler reads the 401 and 410 bodies).
     */
    public ErrorInfo(String message, int code) {
        super(message, code);
        try {
            JSONObject error = new JSONObject(message).optJSONObject(KEY_ERROR);
            if (error != null && error.has(KEY_MESSAGE)) {
                this.message = error.getString(KEY_MESSAGE);
            }
        } catch (JSONException | NullPointerException e) {
            // not a JSON body: the text stays the message
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
