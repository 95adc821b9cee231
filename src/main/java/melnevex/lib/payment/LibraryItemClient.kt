package melnevex.lib.payment

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.ItemRequest
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList
import melnevex.lib.network.core.response.LibraryBookResponse
import melnevex.lib.network.core.response.LibraryItemResponse
import melnevex.lib.ookbeeme.services.message.HttpMethod
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

/**
 * LibraryItemApi on the user library service's base URL. The library calls take PUT (add) or
 * DELETE (remove); each call carries the given author's token.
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

    /** Adds (PUT) or removes (DELETE) a book, Disney book or audio book. */
    fun updateBook(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                   listener: ApiCallback<LibraryBookResponse>): Disposable {
        this.author = author
        val userId = author.melnevexNumericId
        val call = if (method == HttpMethod.DELETE) service.removeBook(userId, appCode, contentType, code)
        else service.addBook(userId, appCode, contentType, code)
        return internallCall(call, listener)
    }

    /** Adds (PUT) or removes (DELETE) any other item (magazine issue, course, ...). */
    fun updateItem(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                   listener: ApiCallback<LibraryItemResponse>): Disposable {
        this.author = author
        val userId = author.melnevexNumericId
        val call = if (method == HttpMethod.DELETE) service.removeItem(userId, appCode, contentType, code)
        else service.addItem(userId, appCode, contentType, code)
        return internallCall(call, listener)
    }

    fun subscribe(author: AuthorInfo, code: String, autoRenew: Boolean,
                  listener: ApiCallback<MagazineSubscriptionResultList>): Disposable {
        this.author = author
        return internallCall(service.subscribe(author.melnevexNumericId, appCode, code, autoRenew), listener)
    }

    fun unsubscribe(author: AuthorInfo, code: String, listener: ApiCallback<Boolean>): Disposable {
        this.author = author
        return internallCall(service.unsubscribe(author.melnevexNumericId, appCode, code), listener)
    }

    fun getSubscriptions(author: AuthorInfo, listener: ApiCallback<ItemRequest>): Disposable {
        this.author = author
        return internallCall(service.getSubscriptions(author.melnevexNumericId, appCode), listener)
    }
}
