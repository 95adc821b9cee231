/*
 * A BaseResponse specialized to AudioCatalogItem entries, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class AudioCatalogResponse extends BaseResponse<AudioCatalogItem> {
}
