package melnevex.lib.payment

import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse

interface AudioCatalogAPIRepo {

    @v.b0.f("app/{appCode}/audio/{audioId}")
    fun getAudio(
        @v.b0.s("appCode") appCode: String,
        @v.b0.s("audioId") audioId: String
    ): j.b.b0<AudioDetailResponse>

    /**
     * Share lookups put the share segment before the id. Both calls take appCode first.
     */
    @v.b0.f("app/{appCode}/audio/share/{audioId}")
    fun getShareAudio(
        @v.b0.s("appCode") appCode: String,
        @v.b0.s("audioId") audioId: String
    ): j.b.b0<ShareInfoResponse>

}
