package melnevex.lib.data.model.book.freemium.start.response;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;

/**
 * Reply to starting a free read: the user's freemium state afterwards.
 */
public class SampleInfoResult extends BaseResponse<FreemiumConfig> {
}
