package melnevex.libv3.service.shop.newservice

import j.b.b0

import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson

import v.b0.f_2
import v.b0.y

interface ObArticleRetro {

    /**
     * The caller supplies url, and the result is typed as b0 of CategorySortMenuJson.
     */
    @f_2
    fun requestInternalTestArticleSortMenuJson(@y url: String): b0<CategorySortMenuJson>
}
