/*
 * Response envelope from BaseResponse whose payload type is Widget.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class WidgetListResponse extends BaseResponse<Widget> {
}
