/*
 * Declares the HTTP endpoints a Retrofit client uses to fetch freemium settings, sample and full
 * issue downloads, asset and page URLs, audio items and chapters, and item links. Retrofit builds
 * each request by filling the braced path segments from the @Path arguments and appending the
 * @Query arguments. Every call returns an RxJava Single that emits one parsed result or an error
 * once subscribed.
 */
package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.model.ConfigRequest
import melnevex.lib.data.model.customer.preview.MagazineContentResult
import melnevex.lib.data.model.book.content.IssueInfoResult
import melnevex.lib.data.model.book.content.IssueListResult
import melnevex.lib.data.model.book.content.IssueStatusResult
import melnevex.lib.data.model.book.freemium.extend.response.PreviewInfoResult
import melnevex.lib.data.model.book.freemium.start.response.SampleInfoResult
import melnevex.lib.reader.item.url.model.ItemContentResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioContentResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult
import melnevex.lib.ookbeeme.service.userapi.freemium.config.FreemiumConfigResult
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentApi {

    @GET("app/{appCode}/freemium/config")
    fun getFreemiumConfig(
        @Path("appCode") appCode: String
    ): Single<FreemiumConfigResult>

    @GET("app/{appCode}/book/{issueCode}/download/pdf/sample/contentAssets")
    fun getSampleContentAssets(
        @Path("appCode") appCode: String,
        @Path("issueCode") issueCode: String
    ): Single<IssueListResult>

    @POST("app/{appCode}/freemium/time/extend")
    fun extendFreemiumTime(
        @Path("appCode") appCode: String
    ): Single<PreviewInfoResult>

    @POST("app/{appCode}/freemium/read/start")
    fun startFreemiumRead(
        @Path("appCode") appCode: String
    ): Single<SampleInfoResult>

    /**
     * Unlike most routes here, this path starts at the issue and carries no app code, and id is
     * sent in the query string as ?id=...
     */
    @GET("issue/{issueCode}/content/asset/urls")
    fun getContentAssetUrls(
        @Path("issueCode") issueCode: String,
        @Query("id") id: String
    ): Single<IssueListResult>

    @GET("app/{appCode}/audio/{audioId}/download")
    fun getAudioDownload(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Single<AudioItemResult>

    @GET("app/{appCode}/issue/{issueCode}/download/pdf")
    fun getIssuePdfDownload(
        @Path("appCode") appCode: String,
        @Path("issueCode") issueCode: String
    ): Single<IssueInfoResult>

    @GET("app/{appCode}/magazineissue/{magazineIssue}/previewurls")
    fun getMagazinePreviewUrls(
        @Path("appCode") appCode: String,
        @Path("magazineIssue") magazineIssue: String
    ): Single<MagazineContentResult>

    /**
     * The three arguments fill the path in order, so ("abc", "book", "x1") requests
     * app/abc/book/x1/itemurl.
     */
    @GET("app/{effectiveAppCode}/{itemType}/{itemCode}/itemurl")
    fun getItemUrl(
        @Path("effectiveAppCode") effectiveAppCode: String,
        @Path("itemType") itemType: String,
        @Path("itemCode") itemCode: String
    ): Single<ItemContentResult>

    @GET("app/{appCode}/issue/{issueCode}/content/page/pdf/urls")
    fun getPagePdfUrls(
        @Path("appCode") appCode: String,
        @Path("issueCode") issueCode: String,
        @Query("id") id: String
    ): Single<IssueListResult>

    @GET("app/{appCode}/book/{pathSample}")
    fun getBookByPath(
        @Path("appCode") appCode: String,
        @Path("pathSample") pathSample: String
    ): Single<ConfigRequest>

    @GET("app/{appCode}/audio/{audioId}/chapters")
    fun getAudioChapters(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Single<AudioListResult>

    @GET("app/{appCode}/issue/{issueCode}/download/epub")
    fun getEpubDownload(
        @Path("appCode") appCode: String,
        @Path("issueCode") issueCode: String
    ): Single<IssueStatusResult>

    /**
     * The caller picks the first path segment through type, so one method serves every route that
     * ends in IsAlacarte, and the response is parsed as AudioContentResult for any type.
     */
    @GET("{type}/{issueCode}/IsAlacarte")
    fun checkIsAlacarte(
        @Path("type") type: String,
        @Path("issueCode") issueCode: String
    ): Single<AudioContentResult>

}
