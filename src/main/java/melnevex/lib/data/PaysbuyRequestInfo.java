package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a Paysbuy purchase request: whether it was accepted, the reference that opens the
 * Paysbuy pay-now page, or the error to show.
 */
public class PaysbuyRequestInfo {

    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("refString")
    private String refString;

    @SerializedName("errorMessage")
    private String errorMessage;

    public boolean isIssucess() {
        return isSuccess;
    }

    public String getRefString() {
        return refString;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
