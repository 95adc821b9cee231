package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.model.ListRequest
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.InitSycLibraryBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The user library API (LibrarySyncApi binds it). Paths are relative to the user library
 * service's base URL and follow its "user/{userId}/app/{appCode}/..." layout (LibraryEndpoints,
 * ObUserLibraryAPI); the course calls on the course API take a full URL.
 */
interface LibraryApi {

    @GET("user/{userId}/app/{appCode}/library")
    fun getUserLibrary(
        @Path("userId") userId: String,
        @Path("appCode") appCode: String
    ): Single<ListRequest>

    @GET("user/{userId}/app/{appCode}/library/magazine")
    fun getMagazineLibrary(
        @Path("userId") userId: String,
        @Path("appCode") appCode: String
    ): Single<GetMagazineLibraryCore>

    @DELETE("user/{userId}/app/{appCode}/library/{bookCode}")
    fun removeLibraryItem(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String
    ): Single<ValueBooleanCore>

    @POST("user/{userId}/app/{appCode}/library/sync")
    fun syncLibraryItems(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Body body: SyncLibraryRequestBody
    ): Single<ValueBooleanCore>

    @POST("user/{userId}/app/{appCode}/library/initsync")
    fun initSyncLibrary(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Body body: InitSycLibraryBody
    ): Single<ValueBooleanCore>

    @GET("user/{userId}/app/{appCode}/library/{bookCode}/bookmark")
    fun getSyncBookmark(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String
    ): Single<UserSyncBookMarkCore>

    @POST("user/{userId}/app/{appCode}/library/{bookCode}/bookmark")
    fun submitSyncBookmark(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String,
        @Body body: SubmitSyncBookmarkBody
    ): Single<ValueBooleanCore>

    @PUT("user/{userId}/app/{appCode}/library/{bookCode}/bookmark")
    fun updateSyncBookmark(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String,
        @Body body: UpdateSyncBookmarkBody
    ): Single<ValueBooleanCore>

    @GET("user/{userId}/app/{appCode}/bookmark/{bookmarkId}/lastpage")
    fun getSyncLastPage(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookmarkId") bookmarkId: String
    ): Single<UserSyncLastPageCore>

    @GET("user/{userId}/app/{appCode}/library/{bookCode}/progress")
    fun getReadingProgress(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String,
        @Query("type") type: String,
        @Query("pageIndex") pageIndex: String
    ): Single<SuccessResponse>

    @GET("user/{userId}/app/{appCode}/course/{courseId}")
    fun getCourseDetail(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String
    ): Single<SuccessResponse>

    @GET("user/{userId}/app/{appCode}/course/{courseId}/canPurchase")
    fun checkCourse(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String
    ): Single<ValueBooleanCore>

    @GET("user/{userId}/app/{appCode}/course/{courseId}/result")
    fun getCourseResult(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String
    ): Single<SkillLaneCourseResult>

    @GET("user/{userId}/app/{appCode}/course/{courseId}/chapter/{chapterId}")
    fun getChapterStreamingUrl(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String,
        @Path("chapterId") chapterId: String
    ): Single<SkillLaneChapterStreamingUrlResult>

    @GET
    fun getSkillLaneCourse(@Url url: String): Single<SkillLaneCourseResult>

    @GET
    fun requestCorpSkillLaneStreamingUrl(@Url url: String): Single<SkillLaneChapterStreamingUrlResult>
}
