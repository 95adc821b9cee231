/*
 * An ApiRequest typed by WidgetItemResponse, created from one url string.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class WidgetListRequest2 extends ApiRequest<WidgetItemResponse> {
	public WidgetListRequest2(String url) {
	}
}
