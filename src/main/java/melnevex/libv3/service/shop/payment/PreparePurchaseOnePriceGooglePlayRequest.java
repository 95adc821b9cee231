/*
 * Request typed to a `ValueBooleanCore` response for a one-price Google Play purchase. Its
 * constructor keeps only the Google Play product id and the issue code in final fields.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class PreparePurchaseOnePriceGooglePlayRequest extends BaseRequest<ValueBooleanCore>
{
    private final String googlePlayProductId;
    private final String issueCode;

    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public PreparePurchaseOnePriceGooglePlayRequest( String accessToken, String deviceId, String googlePlayProductId, String issueCode )
    {
        super();

        this.googlePlayProductId = googlePlayProductId;
        this.issueCode = issueCode;
    }
    //</editor-fold>
}
