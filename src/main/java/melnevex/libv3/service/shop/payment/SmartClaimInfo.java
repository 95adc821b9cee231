/*
 * Gson payload of a claim response, which `SmartClaimCore` holds under "data". It carries the
 * sandbox and success flags and a message, exposed through read-only getters.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartClaimInfo {

    //<editor-fold defaultstate="collapsed" desc="Members">
    @SerializedName("isSandbox")
    private boolean mIsSandbox;

    @SerializedName("isSuccess")
    private boolean mIsSuccess;

    @SerializedName("message")
    private String mMessage;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getter">
    public String getMessage() {
        return mMessage;
    }

    public boolean isSandbox() {
        return mIsSandbox;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }
    //</editor-fold>
}
