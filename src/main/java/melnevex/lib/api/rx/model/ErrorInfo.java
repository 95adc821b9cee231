package melnevex.lib.api.rx.model;

import melnevex.lib.d0.model.ApiError;

/**
 * An ApiError that is filled in step by step, as RxErrorHandler reads a failed response.
 */
public class ErrorInfo extends ApiError {

    public ErrorInfo() {
        super("", DEFAULT_ERROR_CODE);
    }

    public ErrorInfo(String message, int code) {
        super(message, code);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
