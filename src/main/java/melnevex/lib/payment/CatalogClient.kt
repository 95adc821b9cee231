package melnevex.lib.payment

import android.content.Context
import android.net.Uri
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.SubscriptionRequestList
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

/**
 * The catalog API (CatalogApi) on the catalog service's base URL.
 */
class CatalogClient(context: Context) : SessionApiService(context) {

    private lateinit var service: CatalogApi

    override val serviceUrl: String
        get() = UrlService.getUrlCatalogService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CatalogApi::class.java)
    }

    private val appCode: String
        get() = MelnevexConfig.getInstance().appCode

    /** The Play Store packages of the app, Disney ones included. */
    fun getDynamicStores(listener: ApiCallback<DynamicStoreCore>): Disposable {
        author = null
        return internallCall(service.getWithDisneyProducts(appCode), listener)
    }

    /** The catalog package list; hideMature and forceallvisible (test mode) as given. */
    fun getCatalogPackages(appCode: String, hideMature: Boolean, testMode: Boolean,
                           listener: ApiCallback<CatalogPackageCore>): Disposable {
        author = null
        return internallCall(service.getCatalogPackage(appCode, hideMature, testMode), listener)
    }

    /** The cross-sale items of a book or audio book (type "book" or "audio"). */
    fun getCrossSale(type: String, code: String, listener: ApiCallback<CrossSaleCore>): Disposable {
        author = null
        return internallCall(service.getCrossSaleByUrl("/app/$appCode/crosssale/$code?type=$type"), listener)
    }

    fun getDisneyCatalog(url: String, listener: ApiCallback<CatalogDisneyCore>): Disposable {
        author = null
        return internallCall(service.getCatalogDisneyByUrl(url), listener)
    }

    /** The categories of a content type (book, magazine, audio or Disney). */
    fun getExplore(contentType: Int, listener: ApiCallback<ExploreCore>): Disposable {
        author = null
        val call = when (contentType) {
            ContentType.MAGAZINE.intValue -> service.getMagazineCategories(appCode)
            ContentType.AUDIO.intValue -> service.getAudioCategories(appCode)
            ContentType.DISNEYBOOK.intValue -> service.getDisneyCategories(appCode)
            else -> service.getBookCategories(appCode)
        }
        return internallCall(call, listener)
    }

    fun getSkillLaneCatalog(author: AuthorInfo, url: String, listener: ApiCallback<CatalogSkillLaneCore>): Disposable {
        this.author = author
        return internallCall(service.getCatalogSkillLaneByUrl(url), listener)
    }

    /** The course categories, from the course catalog host the app links to. */
    fun getSkillLaneExplore(author: AuthorInfo, listener: ApiCallback<SkillLaneExploreCore>): Disposable {
        this.author = author
        val url = "https://learning-api.example/app/" + MelnevexConfig.getInstance().appId + "/widgets/explore"
        return internallCall(service.getSkillLaneExploreByUrl(url), listener)
    }

    /** The plans the user can buy. */
    fun getPurchasablePlans(author: AuthorInfo, listener: ApiCallback<SubscriptionRequestList>): Disposable {
        this.author = author
        return internallCall(service.getPurchasablePlans(author.melnevexNumericId), listener)
    }

    /**
     * Disney books found by keyword (the catalog's Disney search), read as Disney book meta;
     * offset and length are text as the screens pass them.
     */
    fun searchDisneyBooks(query: String, offset: String, length: String, country: String?,
                          listener: ApiCallback<MetaDisneybookCore>): Disposable {
        author = null
        val builder = Uri.parse("/app/$appCode/disney/search/keyword").buildUpon()
            .appendQueryParameter("start", offset)
            .appendQueryParameter("length", length)
            .appendQueryParameter("hideMature", ConfigChecker.hideMature(null).toString())
            .appendQueryParameter("query", query)
        if (country != null) {
            builder.appendQueryParameter("countries", country)
        }
        return internallCall(service.getMetaDisneyBookByUrl(builder.build().toString()), listener)
    }
}
