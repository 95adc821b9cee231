/*
 * Generic Gson envelope for API replies, holding apiVersion, traceId, a typed data payload and an
 * error slot. Success is judged only by the error slot being null, so a reply whose data is null
 * still counts as successful.
 */
package melnevex.lib.d0.model;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse<T> {
  @SerializedName(value = "apiVersion")
  private String apiVersion;
  @SerializedName(value = "traceId")
  private String traceId;
  @SerializedName(value = "data")
  private T data;
  protected boolean _success;
  private ApiError errorData;

  public String getApiVersion() {
    return apiVersion;
  }

  public T getData() {
    return data;
  }

  public ApiError getError() {
    return errorData;
  }

  public String getTraceId() {
    return traceId;
  }

  public boolean isSuccess() {
    return this.errorData == null;
  }

  void setApiVersion(String apiVersion) {
    this.apiVersion = apiVersion;
  }

  public void setData(T data) {
    this.data = data;
  }

  public void setTraceId(String traceId) {
    this.traceId = traceId;
  }
}
