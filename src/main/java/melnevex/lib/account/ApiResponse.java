package melnevex.lib.account;

/**
 * The outcome of a call or a load: its data, a message (the error text when it failed) and whether
 * it succeeded.
 */
public class ApiResponse<T> {
    private final T data;
    private final String message;
    private final boolean success;

    public ApiResponse(T data, String message, boolean success) {
        this.data = data;
        this.message = message;
        this.success = success;
    }

    public static <T> ApiResponse<T> success(T data, String message) {
        return new ApiResponse<>(data, message, true);
    }

    public T getData() {
        return data;
    }

    public T getBody() {
        return data;
    }

    public T getResult() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }
}
