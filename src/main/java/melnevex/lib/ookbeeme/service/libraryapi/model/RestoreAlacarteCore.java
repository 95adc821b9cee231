package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.audioapi.BooleanValue;

/**
 * Reply of restoring or deleting an à-la-carte item: whether it was done, {"data":{"value":true}}.
 */
public class RestoreAlacarteCore extends BaseResponse<BooleanValue> {
}
