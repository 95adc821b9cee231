/*
 * A BaseResponse specialized to AudioCatalogGroup items, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class AudioCatalogGroupResponse extends BaseResponse<AudioCatalogGroup> {
}
