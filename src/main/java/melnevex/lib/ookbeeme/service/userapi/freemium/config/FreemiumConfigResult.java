package melnevex.lib.ookbeeme.service.userapi.freemium.config;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;

/**
 * Response envelope whose payload is a single FreemiumConfig.
 */
public class FreemiumConfigResult extends BaseResponse<FreemiumConfig> {
}
