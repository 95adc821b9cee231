/*
 * Keeps one shared set of API clients, each built from the same Android Context. Every property
 * stays unset until initial runs, and reading one earlier throws
 * UninitializedPropertyAccessException.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context

class NewObService {
    companion object {
        /**
         * Callers share this instance, and the private setters leave initial as the only way to
         * fill it.
         */
        val instance = NewObService()
    }

    lateinit var obAudioAPI: ObAudioAPI
        private set

    lateinit var obShopAPI: ObShopAPI
        private set

    lateinit var obUserLibraryAPI: ObUserLibraryAPI
        private set

    lateinit var obCatalogAPI: ObCatalogAPI
        private set

    lateinit var obSkillLaneAPI: ObSkillLaneAPI
        private set

    lateinit var obBookAPI: ObBookAPI
        private set

    lateinit var obArticleAPI: ObArticleAPI
        private set

    lateinit var obServicePaymentAPI: ObServicePaymentAPI
        private set

    lateinit var helpShiftAPI: HelpShiftAPI
        private set

    /**
     * Calling it again replaces every client with a new one built from the given context.
     */
    fun initial(context: Context) {
        obAudioAPI = ObAudioAPI(context)
        obShopAPI = ObShopAPI(context)
        obUserLibraryAPI = ObUserLibraryAPI(context)
        obCatalogAPI = ObCatalogAPI(context)
        obSkillLaneAPI = ObSkillLaneAPI(context)
        obBookAPI = ObBookAPI(context)
        obArticleAPI = ObArticleAPI(context)
        obServicePaymentAPI = ObServicePaymentAPI(context)
        helpShiftAPI = HelpShiftAPI(context)
    }
}
