/*
 * Declares the Retrofit routes of the user library service as RxJava Singles, each emitting one
 * decoded body or an error once subscribed. Every {name} in a route is filled from the @Path
 * argument of that name, so the argument order need not follow the template. Values are
 * URL-encoded by default, e.g. a book code "a/b" goes out as "a%2Fb". The two @Url methods leave
 * the base URL aside when given an absolute address.
 */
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
import retrofit2.http.Url

/**
 * The user library API (LibrarySyncApi binds it). Paths are relative to the user library
 * service's base URL: the lists under "user/{userId}/app/{appCode}" (LibraryEndpoints,
 * ObUserLibraryAPI), a user's items, bookmarks and courses under "app/{appCode}/user/{userId}"
 * (as the audio API's); the course calls on the course API take a full URL.
 */
interface LibraryApi {

    /**
     * Returns the user's full library as a ListRequest, with no paging or filter parameter.
     */
    @GET("user/{userId}/app/{appCode}/library")
    fun getUserLibrary(
        @Path("userId") userId: String,
        @Path("appCode") appCode: String
    ): Single<ListRequest>

    @GET("user/{userId}/app/{appCode}/magazines/library")
    fun getMagazineLibrary(
        @Path("userId") userId: String,
        @Path("appCode") appCode: String
    ): Single<GetMagazineLibraryCore>

    /**
     * Deletes one item by book code; the answer is a boolean value wrapper rather than the
     * remaining list.
     */
    @DELETE("app/{appCode}/user/{userId}/library/{bookCode}")
    fun removeLibraryItem(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String
    ): Single<ValueBooleanCore>

    /**
     * Posts a SyncLibraryRequestBody as the request body; initSyncLibrary below posts to the
     * sibling initsync route with its own body type.
     */
    @POST("app/{appCode}/user/{userId}/library/sync")
    fun syncLibraryItems(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Body body: SyncLibraryRequestBody
    ): Single<ValueBooleanCore>

    @POST("app/{appCode}/user/{userId}/library/initsync")
    fun initSyncLibrary(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Body body: InitSycLibraryBody
    ): Single<ValueBooleanCore>

    /**
     * The same bookmark/{bookCode} route serves three verbs: GET reads the user's bookmark, POST
     * submits one and PUT updates it, each with its own body type.
     */
    @GET("app/{appCode}/user/{userId}/bookmark/{bookCode}")
    fun getSyncBookmark(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String
    ): Single<UserSyncBookMarkCore>

    @POST("app/{appCode}/user/{userId}/bookmark/{bookCode}")
    fun submitSyncBookmark(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String,
        @Body body: SubmitSyncBookmarkBody
    ): Single<ValueBooleanCore>

    @PUT("app/{appCode}/user/{userId}/bookmark/{bookCode}")
    fun updateSyncBookmark(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String,
        @Body body: UpdateSyncBookmarkBody
    ): Single<ValueBooleanCore>

    /**
     * Keyed by a bookmark id rather than a book code, so the caller needs that id before it can
     * ask.
     */
    @GET("app/{appCode}/user/{userId}/lastpage/{bookmarkId}")
    fun getSyncLastPage(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookmarkId") bookmarkId: String
    ): Single<UserSyncLastPageCore>

    /**
     * Every segment, the page index included, is a string, so the caller formats numbers itself,
     * e.g. page 12 goes into the path as "12".
     */
    @GET("app/{appCode}/user/{userId}/progress/{bookCode}/{type}/{pageIndex}")
    fun getReadingProgress(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookCode") bookCode: String,
        @Path("type") type: String,
        @Path("pageIndex") pageIndex: String
    ): Single<SuccessResponse>

    @GET("app/{appCode}/user/{userId}/course/{courseId}")
    fun getCourseDetail(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String
    ): Single<SuccessResponse>

    /**
     * Asks whether the user may buy the course; the answer is a boolean value wrapper.
     */
    @GET("app/{appCode}/user/{userId}/course/{courseId}/canpurchase")
    fun checkCourse(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String
    ): Single<ValueBooleanCore>

    @GET("app/{appCode}/user/{userId}/course/{courseId}/result")
    fun getCourseResult(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String
    ): Single<SkillLaneCourseResult>

    /**
     * Returns the streaming address of one chapter in a course, through the library service's own
     * base URL.
     */
    @GET("app/{appCode}/user/{userId}/course/{courseId}/chapter/{chapterId}")
    fun getChapterStreamingUrl(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("courseId") courseId: String,
        @Path("chapterId") chapterId: String
    ): Single<SkillLaneChapterStreamingUrlResult>

    /**
     * The caller passes the complete course address; an absolute URL replaces the base URL, while
     * a relative one is resolved against it.
     */
    @GET
    fun getSkillLaneCourse(@Url url: String): Single<SkillLaneCourseResult>

    @GET
    fun requestCorpSkillLaneStreamingUrl(@Url url: String): Single<SkillLaneChapterStreamingUrlResult>
}
