/*
 * Declares a request whose response is parsed as ObAudioWidgetCoreRequestResult.
 */
package melnevex.libv3.servicev4.shop.feature.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;

public class FeatureWIdgetRequest extends BaseRequest<ObAudioWidgetCoreRequestResult> {

    public FeatureWIdgetRequest(String path, String method, String apiVersion) {
    }
}
