/*
 * Gson envelope for an access-token response: the "data" object becomes `_result`, returned by
 * `getResult`. "apiVersion" is stored but has no getter.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentAccessTokenCore
{

    //<editor-fold defaultstate="collapsed" desc="Getter">
    public SmartPaymentAccessTokenInfo getResult()
    {
        return _result;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Members">
    @SerializedName( "apiVersion" )
    private String                    _apiVersion;
    @SerializedName( "data" )
    private SmartPaymentAccessTokenInfo _result;
    //</editor-fold>
}
