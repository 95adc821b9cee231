/*
 * Wraps an API reply in a trace id, an API version, an optional error and a ResponseResult
 * payload, all filled by Gson.
 */
package melnevex.lib.api.response;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.d0.model.ApiError;

public class ResponseEnvelope {

    @SerializedName("traceId")
    private String traceId;

    @SerializedName("apiVersion")
    private String apiVersion;

    /**
     * Has no SerializedName, so Gson matches it by the field name error under its default naming.
     */
    private ApiError error;

    @SerializedName("data")
    private ResponseResult data;

    protected boolean hasError;

    public String getApiVersion() {
        return apiVersion;
    }

    public ResponseResult getData() {
        return data;
    }

    public ApiError getError() {
        return error;
    }

    public String getTraceId() {
        return traceId;
    }

    // A response without an error counts as successful.
    public boolean isSuccessful() {
        // Ignores both hasError and the payload's own isSuccess flag. A reply whose data says
        // isSuccess false still counts as successful here when error is null.
        return error == null;
    }

    void setApiVersion(final String newApiVersion) {
        apiVersion = newApiVersion;
    }

    public void setData(final ResponseResult newData) {
        data = newData;
    }
}
