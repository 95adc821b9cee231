package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The audio catalog's widget calls; the caller builds each URL (a widget link is relative to the
 * audio catalog URL).
 */
interface ObAudioRetro {

    @GET
    fun requestAudioWidget(@Url url: String): Observable<ObAudioWidgetCoreRequestResult>

    @GET
    fun requestAudioWidgetDetail(@Url url: String): Observable<AudioDetailResponse>
}
