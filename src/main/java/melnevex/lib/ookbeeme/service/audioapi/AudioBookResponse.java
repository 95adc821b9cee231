/*
 * Response envelope from BaseResponse whose payload type is AudioBookItem.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class AudioBookResponse extends BaseResponse<AudioBookItem> {
}
