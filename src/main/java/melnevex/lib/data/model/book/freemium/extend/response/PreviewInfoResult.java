package melnevex.lib.data.model.book.freemium.extend.response;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;

/**
 * Reply to extending the free reading time: the user's freemium state afterwards.
 */
public class PreviewInfoResult extends BaseResponse<FreemiumConfig> {
}
