package melnevex.lib.payment

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.permission.PermissionResultResponse
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.data.model.customer.CustomerPermission
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

/**
 * The user API (UserCorporateApi, UserMeApi) on the user API service's base URL.
 */
class UserApiClient(context: Context) : SessionApiService(context) {

    private lateinit var corporateApi: UserCorporateApi
    private lateinit var meApi: UserMeApi

    override val serviceUrl: String
        get() = UrlService.getUrlUserApiService()

    override fun initialService(retrofit: Retrofit) {
        corporateApi = retrofit.create(UserCorporateApi::class.java)
        meApi = retrofit.create(UserMeApi::class.java)
    }

    /** Tells the user API which corporate account (of the current session) the user belongs to. */
    fun updateCorporateData(author: AuthorInfo, listener: ApiCallback<PermissionResultResponse>): Disposable {
        this.author = author
        val corporate = ClientMeService.getInstance().userContext.account.corporateInfo
        val corporateId = corporate?.id ?: 0
        return internallCall(
            corporateApi.updateCorporate(MelnevexConfig.getInstance().appCode, author.melnevexNumericId, corporateId),
            listener)
    }

    /** The user's customer record (plans paid, trials). */
    fun getUserAnalytic(author: AuthorInfo, listener: ApiCallback<CustomerPermission>): Disposable {
        this.author = author
        return internallCall(meApi.fetchUser(author.melnevexNumericId.toString()), listener)
    }
}
