/*
 * Wraps each MemberApi route in a method that first stores the given author and then hands the
 * Retrofit Single and the listener to internallCall, returning its Disposable.
 * SessionApiService.getRequest reads the stored author when it builds the headers, so that
 * author's token is the one sent, and the assignment has to come before the call. Where a route
 * needs a user id it comes from author.melnevexNumericId, and the app code from MelnevexConfig.
 */
package melnevex.lib.payment

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.ItemRequest
import melnevex.lib.api.model.MeRequest
import melnevex.lib.api.model.PermissionRequest
import melnevex.lib.api.model.StatusRequest
import melnevex.lib.api.model.user.redeem.RedeemRequest
import melnevex.lib.api.permission.PermissionDetailsResponse
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.c.o0.plan.SubscriptionPlansResponse
import melnevex.lib.d0.c.o0.redeem.RedeemResultList
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.data.model.badge.BadgeList
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

/**
 * MemberApi on the account service's base URL; each call carries the given author's token.
 */
class MemberClient(context: Context) : SessionApiService(context) {

    /**
     * Set only in initialService; a call made before that fails with
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: MemberApi

    override val serviceUrl: String
        get() = UrlService.getUrlAccountService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MemberApi::class.java)
    }

    /**
     * Read from the shared config on every access, so a changed app code applies to the next call.
     */
    private val appCode: String
        get() = MelnevexConfig.getInstance().appCode

    fun getMe(author: AuthorInfo, listener: ApiCallback<MeRequest>): Disposable {
        this.author = author
        return internallCall(service.getMe(author.melnevexNumericId), listener)
    }

    fun getUserInfo(author: AuthorInfo, listener: ApiCallback<StatusRequest>): Disposable {
        this.author = author
        return internallCall(service.getUserInfo(author.melnevexNumericId, appCode), listener)
    }

    fun getPermission(author: AuthorInfo, listener: ApiCallback<PermissionRequest>): Disposable {
        this.author = author
        return internallCall(service.getPermission(author.melnevexNumericId, appCode), listener)
    }

    fun getPermissionDetails(author: AuthorInfo, listener: ApiCallback<PermissionDetailsResponse>): Disposable {
        this.author = author
        return internallCall(service.getPermissionDetails(author.melnevexNumericId, appCode), listener)
    }

    /**
     * Sends no user id or app code; the route relies on the Authorization token of this author
     * alone.
     */
    fun getCorporatePermission(author: AuthorInfo, listener: ApiCallback<PermissionDetailsResponse>): Disposable {
        this.author = author
        return internallCall(service.getCorporatePermission(), listener)
    }

    fun getBadges(author: AuthorInfo, listener: ApiCallback<BadgeList>): Disposable {
        this.author = author
        return internallCall(service.getBadges(author.melnevexNumericId, appCode), listener)
    }

    fun getPlans(author: AuthorInfo, listener: ApiCallback<SubscriptionPlansResponse>): Disposable {
        this.author = author
        return internallCall(service.getPlans(author.melnevexNumericId, appCode), listener)
    }

    fun getMagazineSubscriptions(author: AuthorInfo, listener: ApiCallback<ItemRequest>): Disposable {
        this.author = author
        return internallCall(service.getMagazineSubscriptions(author.melnevexNumericId, appCode), listener)
    }

    /** Redeems a code at "user/{userId}/app/{appCode}" + redeemPath (e.g. "/redeem"). */
    fun redeem(author: AuthorInfo, redeemPath: String, code: String, listener: ApiCallback<SuccessResponse>): Disposable {
        this.author = author
        // Builds the relative url by hand, e.g. user 42, app code "abc" and redeemPath "/redeem"
        // give "user/42/app/abc/redeem", to which Retrofit appends the code query; without a
        // leading slash the path would run into the app code.
        return internallCall(service.redeem("user/" + author.melnevexNumericId + "/app/" + appCode + redeemPath, code), listener)
    }

    /**
     * The RedeemRequest is sent as the body of the trial-offer POST.
     */
    fun redeemOffer(author: AuthorInfo, request: RedeemRequest, listener: ApiCallback<RedeemResultList>): Disposable {
        this.author = author
        return internallCall(service.redeemOffer(author.melnevexNumericId, appCode, request), listener)
    }
}
