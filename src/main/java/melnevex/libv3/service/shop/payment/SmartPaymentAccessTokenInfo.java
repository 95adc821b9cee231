/*
 * Gson payload of an access-token response, which `SmartPaymentAccessTokenCore` holds under
 * "data". It carries the sandbox and success flags, a message, the token with its type and expiry,
 * and the msisdn.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentAccessTokenInfo
{

    //<editor-fold defaultstate="collapsed" desc="Members">
    @SerializedName( "isSandbox" )
    private boolean mIsSandbox;

    @SerializedName( "isSuccess" )
    private boolean mIsSuccess;

    @SerializedName( "message" )
    private String mMessage;

    /**
     * The expiry is kept as the raw JSON string, unparsed, and is returned by
     * `getExpireTokenTime`.
     */
    @SerializedName( "expireDateTime" )
    private String mExpireDateTime;

    @SerializedName( "msisdn" )
    private String mMsisdn;

    @SerializedName( "token" )
    private String mToken;

    @SerializedName( "tokenType" )
    private String mTokenType;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getter">
    public String getMessage()
    {
        return mMessage;
    }
    //</editor-fold>

    public boolean isSandbox()
    {
        return mIsSandbox;
    }

    //<editor-fold defaultstate="collapsed" desc="Getter">
    public String getExpireTokenTime() {
        return mExpireDateTime;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public boolean isSuccess()
    {
        return mIsSuccess;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getToken() {
        return mToken;
    }
    //</editor-fold>
}
