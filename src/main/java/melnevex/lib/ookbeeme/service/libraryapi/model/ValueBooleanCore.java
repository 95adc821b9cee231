package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.audioapi.BooleanValue;

/**
 * Reply of the library calls that answer yes or no: {"data":{"value":true}}.
 */
public class ValueBooleanCore extends BaseResponse<BooleanValue> {
}
