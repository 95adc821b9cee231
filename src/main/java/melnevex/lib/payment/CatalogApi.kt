/*
 * Declares, as a Retrofit interface, the GET calls a client makes to a catalog service: packages,
 * item metadata, category trees, search, item details, magazine issues, store pages, banners,
 * cross-sale data and purchasable plans. Retrofit generates the implementation, and each returned
 * stream starts its HTTP request when subscribed. Most calls build the path from a template with
 * the app code filled in. The @Url calls instead take a whole address from the caller, and each
 * emits one parsed body or an error.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import io.reactivex.Single
import melnevex.lib.api.model.SubscriptionRequestList
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore
import melnevex.lib.ookbeeme.service.catalogapi.SchemeMagazineIssueInfoCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Return types mix Observable and Single, and some fixed-path calls such as getMagazineMeta use
 * Single. Callers consume each wrapper differently, so changing a method's return type also
 * changes its call sites.
 */
interface CatalogApi {

    /**
     * The app code is URL-encoded into the path, and the booleans are sent as text. For example,
     * appCode "abc", hideMature true and forceallvisible false request
     * /catalogpackage/abc?hideMature=true&forceallvisible=false. Because the path starts with a
     * slash, it resolves against the host root of the base URL, not against any path the base URL
     * carries.
     */
    @GET("/catalogpackage/{appCode}")
    fun getCatalogPackage(
        @Path(value = "appCode") appCode: String,
        @Query(value = "hideMature") hideMature: Boolean,
        @Query(value = "forceallvisible") forceallvisible: Boolean
    ): Observable<CatalogPackageCore>


    //begin meta
    @GET("/app/{appCode}/magazines/meta")
    fun getMagazineMeta(@Path(value = "appCode") appCode: String): Single<MetaMagazineCore>

    @GET
    fun getMetaAudioByUrl(@Url url: String): Single<MetaAudioCore>

    @GET
    fun getMetaBookByUrl(@Url url: String): Single<MetaBookCore>

    /**
     * Parses into the Disney-specific metadata type, unlike searchDisneyBooksByKeyword, which
     * yields MetaBookCore.
     */
    @GET
    fun getMetaDisneyBookByUrl(@Url url: String): Single<MetaDisneybookCore>
    //end meta


    //begin explore
    @GET("/app/{appCode}/books/categories")
    fun getBookCategories(@Path(value = "appCode") appCode: String): Observable<ExploreCore>

    /**
     * These top-level category calls differ only in the content segment of the path, and all of
     * them parse into ExploreCore.
     */
    @GET("/app/{appCode}/magazines/categories")
    fun getMagazineCategories(@Path(value = "appCode") appCode: String): Observable<ExploreCore>

    @GET("/app/{appCode}/audios/categories")
    fun getAudioCategories(@Path(value = "appCode") appCode: String): Observable<ExploreCore>

    @GET("/app/{appCode}/disney/categories")
    fun getDisneyCategories(@Path(value = "appCode") appCode: String): Observable<ExploreCore>

    /**
     * Returns a Single, while the fixed-path category calls above return Observable.
     */
    @GET

    fun getExploreByUrl(@Url url: String): Single<ExploreCore>

    /**
     * categoryId is written into the path as its decimal text, so 12 with app code "abc" gives
     * /app/abc/magazines/category/12/subcategories.
     */
    @GET("/app/{appCode}/magazines/category/{categoryId}/subcategories")
    fun getMagazineSubcategories(
        @Path(value = "appCode") appCode: String,
        @Path(value = "categoryId") categoryId: Int
    ): Observable<ExploreCore>

    @GET("/app/{appCode}/books/category/{categoryId}/subcategories")
    fun getBookSubcategories(
        @Path(value = "appCode") appCode: String,
        @Path(value = "categoryId") categoryId: Int
    ): Observable<ExploreCore>

    @GET("/app/{appCode}/audios/category/{categoryId}/subcategories")
    fun getAudioSubcategories(
        @Path(value = "appCode") appCode: String,
        @Path(value = "categoryId") categoryId: Int
    ): Observable<ExploreCore>

    @GET("/app/{appCode}/disney/category/{categoryId}/subcategories")
    fun getDisneySubcategories(
        @Path(value = "appCode") appCode: String,
        @Path(value = "categoryId") categoryId: Int
    ): Observable<ExploreCore>

    //end explore

    @GET
    fun getDisneyStoreByUrl(@Url url: String): Single<DynamicStoreCore>

    /**
     * Hits a fixed path under playstore for the given app code and parses the same
     * DynamicStoreCore as getDisneyStoreByUrl.
     */
    @GET("/app/{appCode}/playstore/products/withdisney")
    fun getWithDisneyProducts(
        @Path(value = "appCode") appCode: String
    ): Observable<DynamicStoreCore>


    /**
     * start and length are sent as-is to select a slice of results, so start=20, length=10 adds
     * start=20&length=10 to the query. Retrofit leaves out the countries parameter when it is
     * null, and it URL-encodes the query text.
     */
    @GET("/app/{appCode}/books/search/keyword")
    fun searchBooksByKeyword(
        @Path(value = "appCode") appCode: String,
        @Query(value = "start") start: Int,
        @Query(value = "length") length: Int,
        @Query(value = "hideMature") hideMature: Boolean,
        @Query(value = "query") query: String,
        @Query(value = "countries") countries: String?
    ): Observable<MetaBookCore>

    @GET("/app/{appCode}/books/search/author")
    fun searchBooksByAuthor(
        @Path(value = "appCode") appCode: String,
        @Query(value = "start") start: Int,
        @Query(value = "length") length: Int,
        @Query(value = "hideMature") hideMature: Boolean,
        @Query(value = "query") query: String,
        @Query(value = "countries") countries: String?
    ): Observable<MetaBookCore>

    @GET("/app/{appCode}/audios/search/keyword")
    fun searchAudiosByKeyword(
        @Path(value = "appCode") appCode: String,
        @Query(value = "start") start: Int,
        @Query(value = "length") length: Int,
        @Query(value = "hideMature") hideMature: Boolean,
        @Query(value = "query") query: String,
        @Query(value = "countries") countries: String?
    ): Observable<MetaAudioCore>

    /**
     * Shares its parameter list and MetaBookCore result with the book searches, so the same
     * parsing serves both.
     */
    @GET("/app/{appCode}/disney/search/keyword")
    fun searchDisneyBooksByKeyword(
        @Path(value = "appCode") appCode: String,
        @Query(value = "start") start: Int,
        @Query(value = "length") length: Int,
        @Query(value = "hideMature") hideMature: Boolean,
        @Query(value = "query") query: String,
        @Query(value = "countries") countries: String?
    ): Observable<MetaBookCore>

    /**
     * The book, magazine and audio detail calls all parse into MagazineDetailCore.
     */
    @GET("/app/{appCode}/book/{bookCode}")
    fun getBookDetail(
        @Path(value = "appCode") appCode: String,
        @Path(value = "bookCode") bookCode: String
    ): Observable<MagazineDetailCore>

    @GET("/app/{appCode}/magazine/{magazineCode}")
    fun getMagazineDetail(
        @Path(value = "appCode") appCode: String,
        @Path(value = "magazineCode") magazineCode: String
    ): Observable<MagazineDetailCore>

    @GET("/app/{appCode}/audio/{audioCode}")
    fun getAudioDetail(
        @Path(value = "appCode") appCode: String,
        @Path(value = "audioCode") audioCode: String
    ): Observable<MagazineDetailCore>

    @GET("/app/{appCode}/magazine/{magazineCode}/issues")
    fun getMagazineIssues(
        @Path(value = "appCode") appCode: String,
        @Path(value = "magazineCode") magazineCode: String
    ): Observable<ListMagazineIssueCore>

    /**
     * The path holds the literal segment global where other calls take an app code, so only the
     * issue code is needed.
     */
    @GET("/app/global/magazineissue/{magazineIssueCode}")
    fun getMagazineIssueInfo(
        @Path(value = "magazineIssueCode") magazineIssueCode: String
    ): Observable<SchemeMagazineIssueInfoCore>

    @GET
    fun getCatalogByUrl(@Url url: String): Single<CatalogCore>

    @GET
    fun getCatalogSkillLaneByUrl(@Url url: String): Single<CatalogSkillLaneCore>

    @GET
    fun getCatalogDisneyByUrl(@Url url: String): Single<CatalogDisneyCore>

    @GET
    fun getBannerByUrl(@Url url: String): Single<BannerCore>

    @GET
    fun getCrossSaleByUrl(@Url url: String): Single<CrossSaleCore>



    @GET
    fun getSkillLaneExploreByUrl(@Url url: String): Single<SkillLaneExploreCore>




    /**
     * userId goes into the path as decimal text, and the response is parsed as a
     * SubscriptionRequestList.
     */
    @GET("/user/{userId}/uihelper/purchasablePlans")
    fun getPurchasablePlans(@Path(value = "userId") userId: Int): Observable<SubscriptionRequestList>

}
