/*
 * Models an API error as a message and a numeric code, with an optional reason. It is built either
 * from plain values or from a JSON object whose "error" member carries them. Three shared
 * instances stand for connection failure, cancellation and service unavailability, and each getter
 * returns the same object on every call.
 */
package melnevex.lib.d0.model;

import org.json.JSONObject;

public class ApiError {
  private static final int CONNECTION_ERROR_CODE = -1;
  private static final int CANCELLED_ERROR_CODE = -2;
  private static final int SERVICE_UNAVAILABLE_CODE = 503;
  public static final int MAX_DEVICE_LIMIT_CODE = 991;
  public static final String MAX_DEVICE_LIMIT_REACHED = "MaximumDeviceLimitReached";
  public static final String KEY_MESSAGE = "message";
  public static final String KEY_CODE = "code";
  public static final String KEY_ERROR = "error";
  public static final String KEY_REASON = "reason";
  /**
   * Equal to CONNECTION_ERROR_CODE, so an error parsed without a code compares by code the same as
   * a connection failure.
   */
  public static final int DEFAULT_ERROR_CODE = -1;
  private static ApiError CONNECTION_ERROR = new ApiError("Connection error has occured", CONNECTION_ERROR_CODE);
  private static ApiError CANCELLED_ERROR = new ApiError("connection has cancelled", CANCELLED_ERROR_CODE);
  private static ApiError SERVICE_UNAVAILABLE_ERROR = new ApiError("Service unavailable.", SERVICE_UNAVAILABLE_CODE);
  protected String message;
  protected int code;

  private String reason;

  public ApiError( JSONObject json) {
    this(json, DEFAULT_ERROR_CODE);
  }

  public static ApiError getCancelledError() {
    return CANCELLED_ERROR;
  }
  public static ApiError getConnectionError() {
    return CONNECTION_ERROR;
  }
  public static ApiError getServiceUnavailableError() { return SERVICE_UNAVAILABLE_ERROR; }
  /**
   * Although it is an instance method, it does not use this and always returns the shared
   * connection error.
   */
  public ApiError getDefaultError() { return CONNECTION_ERROR; }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getErrorMessage() {
    return message;
  }

  public int getStatusCode() {
    return code;
  }

  public String getReason(){
   return reason;
  }

  /**
   * True only for code -2. The shared cancelled instance carries that code; a parsed error gets it
   * only if the server sends -2.
   */
  public boolean isCancelled() {
    return this.code == CANCELLED_ERROR_CODE;
  }

  /**
   * Reads the nested "error" object, not the top level. For example,
   * {"error":{"code":991,"reason":"MaximumDeviceLimitReached"}} gives code 991
   * (MAX_DEVICE_LIMIT_CODE), that reason, and the message "error connection" because none was
   * sent.
   */
  public ApiError(JSONObject reason, int defaultCode) {
    JSONObject error = reason.optJSONObject(KEY_ERROR);
    message = error.optString(KEY_MESSAGE, "error connection");
    code = error.optInt(KEY_CODE, defaultCode);
    this.reason = error.optString(KEY_REASON, "");
  }

  public ApiError (String message, int code) {
    this.message = message;
    this.code = code;
  }
}
