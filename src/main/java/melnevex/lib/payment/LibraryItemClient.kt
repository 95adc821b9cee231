package melnevex.lib.payment

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.network.core.response.LibraryBookResponse
import melnevex.lib.network.core.response.LibraryItemResponse
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse
import melnevex.lib.ookbeeme.services.message.HttpMethod
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

/**
 * LibraryItemApi on the user library service's base URL. The library calls take PUT (add) or
 * DELETE (remove). Calls that name an author carry its token, the others the current session's.
 */
class LibraryItemClient(context: Context) : SessionApiService(context) {

    private lateinit var service: LibraryItemApi

    override val serviceUrl: String
        get() = UrlService.getUrlUserLibraryService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(LibraryItemApi::class.java)
    }

    private val appCode: String
        get() = MelnevexConfig.getInstance().appCode

    /** Whether the author owns an item. */
    fun getOwned(author: AuthorInfo, code: String, listener: ApiCallback<AudioItemResponse>): Disposable {
        this.author = author
        return internallCall(service.getOwned(appCode, author.melnevexNumericId, code), listener)
    }

    /** Adds (PUT) or removes (DELETE) a book, Disney book or audio book. */
    fun updateBook(author: AuthorInfo, method: HttpMethod, code: String,
                   listener: ApiCallback<LibraryBookResponse>): Disposable {
        this.author = author
        val userId = author.melnevexNumericId
        val call = if (method == HttpMethod.DELETE) service.removeBook(appCode, userId, code)
        else service.addBook(appCode, userId, code)
        return internallCall(call, listener)
    }

    /** Adds (PUT) or removes (DELETE) any other item (magazine issue, course, ...). */
    fun updateItem(author: AuthorInfo, method: HttpMethod, code: String,
                   listener: ApiCallback<LibraryItemResponse>): Disposable {
        this.author = author
        val userId = author.melnevexNumericId
        val call = if (method == HttpMethod.DELETE) service.removeItem(appCode, userId, code)
        else service.addItem(appCode, userId, code)
        return internallCall(call, listener)
    }

    /** Claims a free item for the user, with the current session's token. */
    fun claimFree(userId: Int, appCode: String, code: String, listener: ApiCallback<SuccessResponse>): Disposable {
        this.author = null
        return internallCall(service.claimFree(appCode, userId, code), listener)
    }

    fun subscribe(author: AuthorInfo, code: String, autoRenew: Boolean,
                  listener: ApiCallback<MagazineSubscriptionResultList>): Disposable {
        this.author = author
        return internallCall(service.subscribe(appCode, author.melnevexNumericId, code, autoRenew), listener)
    }

    fun unsubscribe(author: AuthorInfo, code: String, listener: ApiCallback<Boolean>): Disposable {
        this.author = author
        return internallCall(service.unsubscribe(appCode, author.melnevexNumericId, code), listener)
    }
}
