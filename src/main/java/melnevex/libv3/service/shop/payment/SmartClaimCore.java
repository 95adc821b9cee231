/*
 * Gson envelope for a claim response: the JSON "data" object becomes `_result`, returned by
 * `getResult`. "apiVersion" is read into `_apiVersion` but nothing here returns it.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartClaimCore
{

    //<editor-fold defaultstate="collapsed" desc="Getter">
    public SmartClaimInfo getResult()
    {
        return _result;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Members field">
    @SerializedName( "apiVersion" )
    private String           _apiVersion;

    @SerializedName( "data" )
    private SmartClaimInfo _result;
    //</editor-fold>
}
