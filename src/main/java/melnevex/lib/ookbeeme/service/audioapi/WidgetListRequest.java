/*
 * Declares a GET request type whose response type is WidgetListResponse.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.GetRequest;

public class WidgetListRequest extends GetRequest<WidgetListResponse> {
    public WidgetListRequest(String ignored) {
    }
    
}
