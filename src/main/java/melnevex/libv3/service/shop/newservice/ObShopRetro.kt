/*
 * Every call POSTs to a path with no leading slash, which Retrofit appends to the base URL's path.
 * Bodies such as ObBookInfoRequestBody carry a tokenContext holding a DataTokenContextInfo. Result
 * classes such as WidgetRequestResult read their value from the "<Operation>Result" key, as with
 * GetWidgetByIDResult. Each operation pairs one body type from the model package with one result
 * type from the shop package.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.libv3.service.shop.BookRequestResult
import melnevex.libv3.service.shop.GetPromotionRequestResult
import melnevex.libv3.service.shop.GetUserFollowRequestResult
import melnevex.libv3.service.shop.GetUserWishBookInfoResult
import melnevex.libv3.service.shop.GetUserWishMagazineInfoResult
import melnevex.libv3.service.shop.ItemReviewRequestResult
import melnevex.libv3.service.shop.MagazineIssueRequestResult
import melnevex.libv3.service.shop.MagazineRequestResult
import melnevex.libv3.service.shop.MetaBookRequestResult
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult
import melnevex.libv3.service.shop.ObIsUerWishRequestResult
import melnevex.libv3.service.shop.SubWidgetRequestResult
import melnevex.libv3.service.shop.WidgetListRequestResult
import melnevex.libv3.service.shop.WidgetRequestResult
import melnevex.libv3.service.shop.newservice.model.GetWidgetByIdInfoBody
import melnevex.libv3.service.shop.newservice.model.MessageBody
import melnevex.libv3.service.shop.newservice.model.ObBookInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObItemReviewRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaBookRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObSubWidgetInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetPromotionInfoBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetUserFollowInfoBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewBody
import melnevex.libv3.service.shop.newservice.model.WidgetBackIssueInfoBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The older shop service: each call posts a JSON body to the operation's name, relative to the
 * shop service URL, and the reply holds the value under "<Operation>Result".
 */
interface ObShopRetro {

    /**
     * Looks up several books per request: bookCodes lists the codes, and tokenContext stays null
     * unless the caller sets it.
     */
    @POST("GetBookInfos")
    fun requestBookInfos(@Body body: ObBookInfoRequestBody): Observable<BookRequestResult>

    /**
     * Back issues of one magazine come back as a widget list, WidgetListRequestResult.
     */
    @POST("GetBackIssueByMagazineCode")
    fun requestGetBackIssueByMagazineCode(@Body body: WidgetBackIssueInfoBody): Observable<WidgetListRequestResult>

    /**
     * Book and magazine wish checks share ObIsUerWishRequestResult; only the path and the body
     * type differ.
     */
    @POST("IsUserWishBook")
    fun requestGetIsUserWishBookInfo(@Body body: ObRequestIsUserWishBookInfoBody): Observable<ObIsUerWishRequestResult>

    @POST("IsUserWishmagazine")
    fun requestGetIsUserWishMagazineInfo(@Body body: ObRequestIsUserWishMagazineInfoBody): Observable<ObIsUerWishRequestResult>

    @POST("GetPromotionInfo")
    fun requestGetPromotionInfo(@Body body: ObserviceGetPromotionInfoBody): Observable<GetPromotionRequestResult>

    @POST("GetSubWidgetInfo")
    fun requestGetSubWidgetInfo(@Body body: ObSubWidgetInfoRequestBody): Observable<SubWidgetRequestResult>

    @POST("GetUserFollowInfo")
    fun requestGetUserFollowInfo(@Body body: ObserviceGetUserFollowInfoBody): Observable<GetUserFollowRequestResult>

    /**
     * Wish-list reads are split by item type, each with its own body and result.
     */
    @POST("GetUserWishBookInfo")
    fun requestGetUserWishBookInfo(@Body body: ObRequestUserWishBookInfoBody): Observable<GetUserWishBookInfoResult>

    @POST("GetUserWishMagazineInfo")
    fun requestGetUserWishMagazineInfo(@Body body: ObRequestUserWishMagazineInfoBody): Observable<GetUserWishMagazineInfoResult>

    /**
     * The body's id names the widget, and the reply value is read from GetWidgetByIDResult into
     * WidgetInfo.
     */
    @POST("GetWidgetByID")
    fun requestGetWidgetByID(@Body body: GetWidgetByIdInfoBody): Observable<WidgetRequestResult>

    /**
     * itemId carries an item-type prefix, and start with length selects the page of reviews.
     */
    @POST("GetItemReview")
    fun requestItemReview(@Body body: ObItemReviewRequestBody): Observable<ItemReviewRequestResult>

    /**
     * Fetches magazine details for the codes in magazineCodes, posted to GetMagazineInfosEx.
     */
    @POST("GetMagazineInfosEx")
    fun requestMagazineInfo(@Body body: ObMagazineInfoRequestBody): Observable<MagazineRequestResult>

    @POST("GetMagazineIssueInfos")
    fun requestMagazineIssueInfo(@Body body: ObMagazineIssueRequestBody): Observable<MagazineIssueRequestResult>

    /**
     * Runs a keyword search within categoryCode, paged by start and length, unlike GetBookInfos,
     * which looks books up by code.
     */
    @POST("GetMetaBookInfos")
    fun requestMetaBook(@Body body: ObMetaBookRequestBody): Observable<MetaBookRequestResult>

    @POST("GetMetaMagazineIssueInfos")
    fun requestMetaMagazineIssue(@Body body: ObMetaMagazineIssueRequestBody): Observable<MetaMagazineIssueRequestResult>

    /**
     * The reply is typed Any and has no result class, so nothing is read from a
     * "<Operation>Result" key.
     */
    @POST("SubmitChat")
    fun requestObSubmitChat(@Body body: MessageBody): Observable<Any>

    /**
     * The review body is a SubmitReviewBody; as with SubmitChat, the reply has no result class.
     */
    @POST("SubmitReview")
    fun requestObSubmitReview(@Body body: SubmitReviewBody): Observable<Any>
}
