package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response envelope holding the notification list as ListNotificationInfo.
 */
public class GetNotificationsCore extends BaseResponse<ListNotificationInfo> {

}
