/*
 * Declares the Retrofit endpoints that fetch an audio item's detail and its share info, each keyed
 * by the app code and audio id placed in the path.
 */
package melnevex.lib.payment

import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
interface AudioCatalogAPIRepo {

    @GET("app/{appCode}/audio/{audioId}")
    fun getAudio(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Observable<AudioDetailResponse>

    /**
     * Share info sits under the extra audio/share segment.
     */
    @GET("app/{appCode}/audio/share/{audioId}")
    fun getShareAudio(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Observable<ShareInfoResponse>

}
