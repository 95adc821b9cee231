package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson

import retrofit2.http.GET
import retrofit2.http.Url

interface ObArticleRetro {

    /**
     * The caller supplies url, and the result is typed as Observable of CategorySortMenuJson.
     */
    @GET
    fun requestInternalTestArticleSortMenuJson(@Url url: String): Observable<CategorySortMenuJson>
}
