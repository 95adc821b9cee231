/*
 * Declares the Retrofit GET calls of the shop v4 service. Each call takes a full @Url, so the
 * caller chooses the path and query and Retrofit only decodes the reply into the given model.
 * Several calls share one model and differ only in the URL they are handed, as in the detail,
 * rating, category and widget groups. With RxJava's Observable as the return type, a request goes
 * out when the Observable is subscribed. BuffetShopAPI's search is one caller that builds such a
 * URL.
 */
package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The shop v4 service. Every call is a GET of a URL the caller builds (on the shop v4 URL, or a
 * link the service returned); the reply is the model of that page.
 */
interface ShopAPIRetro {

    /**
     * requestArticleFeature, requestSkillLaneFeature and requestWidgetInfo all decode
     * WidgetRequestResultServiceV4, so a change to that model affects all three.
     */
    @GET
    fun requestArticleFeature(@Url url: String): Observable<WidgetRequestResultServiceV4>

    /**
     * Both audio calls decode the same AudioDetailJson; only the URL handed in differs.
     */
    @GET
    fun requestAudioDetail(@Url url: String): Observable<AudioDetailJson>

    @GET
    fun requestAudioDetailInfoWithLinkUrl(@Url url: String): Observable<AudioDetailJson>

    @GET
    fun requestBackIssue(@Url url: String): Observable<DetailBackIssueResult>

    /**
     * requestBookDetail and requestBookDetailInfoWithLinkUrl both decode BookDetailInfoResult,
     * just as the three magazine detail calls share MagazineDetailInfoResult.
     */
    @GET
    fun requestBookDetail(@Url url: String): Observable<BookDetailInfoResult>

    @GET
    fun requestBookDetailInfoWithLinkUrl(@Url url: String): Observable<BookDetailInfoResult>

    /**
     * DetailOtherIssueResult is the reply of the also-bought lists of books and magazines, of
     * requestIssueByAuthor and of requestRelatedBook.
     */
    @GET
    fun requestBookDetailUserAlsoBought(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestBundleParentCode(@Url url: String): Observable<BundleCheckerJson>

    /**
     * requestCategoryByLinkUrl and requestNewCategory decode the same CategoryRequestResult.
     */
    @GET
    fun requestCategoryByLinkUrl(@Url url: String): Observable<CategoryRequestResult>

    @GET
    fun requestCategoryPublisher(@Url url: String): Observable<PublisherCategoryJson>

    @GET
    fun requestCategorySortMenuJson(@Url url: String): Observable<CategorySortMenuJson>

    /**
     * The corp and plain SkillLane streaming calls share SkillLaneChapterStreamingUrlResult.
     */
    @GET
    fun requestCorpSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    @GET
    fun requestFeature(@Url url: String): Observable<ObAudioWidgetCoreRequestResult>

    /**
     * requestFreemium and requestFreemiumInfo decode different models, so they cannot stand in for
     * each other even for one URL.
     */
    @GET
    fun requestFreemium(@Url url: String): Observable<FreemiumRequestResult>

    @GET
    fun requestFreemiumInfo(@Url url: String): Observable<FreemiumRequestResultServiceV4>

    /**
     * The shop search and the buffet search decode different models; BuffetShopAPI sends its
     * search URL through requestGetSearchBuffetInfoByType.
     */
    @GET
    fun requestGetSearchShopInfoByType(@Url url: String): Observable<SearchShopResult>

    @GET
    fun requestGetSearchBuffetInfoByType(@Url url: String): Observable<SearchBuffetResult>

    @GET
    fun requestIssueByAuthor(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestMagazineDetail(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineDetailByHeadCode(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineDetailInfoWithLinkUrl(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineUserAlsoBought(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestNewCategory(@Url url: String): Observable<CategoryRequestResult>

    /**
     * The rating calls by head code and by issue code share DetailRatingJson.
     */
    @GET
    fun requestRatingByHeadcode(@Url url: String): Observable<DetailRatingJson>

    @GET
    fun requestRatingByIssueCode(@Url url: String): Observable<DetailRatingJson>

    @GET
    fun requestRelatedBook(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestReview(@Url url: String): Observable<DetailReviewResult>

    @GET
    fun requestSkillLaneDetail(@Url url: String): Observable<DetailSkillLaneRequestResultServiceV4>

    @GET
    fun requestSkillLaneFeature(@Url url: String): Observable<WidgetRequestResultServiceV4>

    @GET
    fun requestSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    /**
     * Each of the three top-chart calls decodes a different model.
     */
    @GET
    fun requestTopchartMenu(@Url url: String): Observable<TopchartCategoriesMenuRequestResult>

    @GET
    fun requestTopchartMenuInfo(@Url url: String): Observable<TopchartPaymentMenuRequestResult>

    @GET
    fun requestTopchartWidgetInfo(@Url url: String): Observable<TopchartWidgetJson>

    @GET
    fun requestWidgetInfo(@Url url: String): Observable<WidgetRequestResultServiceV4>
}
