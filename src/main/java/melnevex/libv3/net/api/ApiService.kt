/*
 * Declares the HTTP endpoints as Retrofit suspend functions, so callers must call them from a
 * coroutine. Each reply comes back inside the ApiResponse wrapper, with the payload in its data
 * field. Retrofit leaves null paging or category arguments out of the query string.
 */
package melnevex.libv3.net.api

import melnevex.libv3.net.model.ApiResponse
import melnevex.libv3.net.model.Article
import melnevex.libv3.net.model.ArticleList
import melnevex.libv3.net.model.Category
import melnevex.libv3.net.model.PagedData
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    // Fetch articles list (paged)
    @GET("api/articles")
    suspend fun listArticles(
        @Query("pageIndex") pageIndex: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("categoryId") categoryId: String?
    ): ApiResponse<ArticleList>

    // Fetch categories
    @GET("api/categories")
    suspend fun listCategories(): ApiResponse<Category>

    // Fetch articles by source id
    @GET("api/users/{sourceId}/articles")
    suspend fun listUserArticles(
        @Path("sourceId") sourceId: String,
        @Query("pageIndex") pageIndex: Int?,
        @Query("pageSize") pageSize: Int?
    ): ApiResponse<PagedData<Article>>

    /**
     * Retrofit URL-encodes articleId before putting it into the path.
     */
    @GET("api/articles/{articleId}")
    suspend fun getArticle(
        @Path("articleId") articleId: String
    ): ApiResponse<Article>
}
