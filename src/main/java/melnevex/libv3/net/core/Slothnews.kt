/*
 * Wraps a Retrofit ApiService for an article feed, fetching categories, a single article and paged
 * article lists. Each public suspend call returns the response's data and throws when it is null.
 * Every exception, that one included, goes through parseError before being rethrown.
 */
package melnevex.libv3.net.core

import com.google.gson.Gson
import melnevex.libv3.net.api.ApiService
import melnevex.libv3.net.model.Article
import melnevex.libv3.net.model.ApiResponse
import melnevex.libv3.ui.v4.slothnews.model.CategoryItem
import retrofit2.HttpException

class Slothnews(apiKey: String, loggingEnabled: Boolean = false) : BaseApi("https://api.feedservice.example/article/", apiKey, loggingEnabled) {
    /**
     * Created once from the retrofit instance inherited from BaseApi, and shared by all four
     * requests.
     */
    private var api: ApiService = retrofit.create(ApiService::class.java)

    // Turns an HTTP error whose body holds an API response into an ApiException
    private fun parseError(error: Exception): Exception {
        if (error is HttpException && error.code() >= 400){
            // A missing body or JSON that Gson cannot parse yields null, so the original
            // HttpException is returned instead.
            return error.response()?.errorBody()?.string()?.let { runCatching { Gson().fromJson(it, ApiResponse::class.java) }.getOrNull() }?.let { @Suppress("UNCHECKED_CAST") ApiException(it as ApiResponse<Any>, error) } ?: error
        }
        return error
    }

    @Throws(Exception::class)
    suspend fun getCategories(): ArrayList<CategoryItem> {
        return try {
            // Missing data or items counts as a failure; that plain Exception is caught below, and
            // parseError returns it unchanged.
            api.listCategories().data?.items ?: throw Exception("Request successful but no response data provided")
        } catch (e: Exception) {
            throw parseError(e)
        }
    }

    @Throws(Exception::class)
    suspend fun getArticle(articleId: String): Article {
        return try {
            api.getArticle(articleId).data?:  throw Exception("No Data Provided")
        } catch (e: Exception) {
            throw parseError(e)
        }
    }


    @Throws(Exception::class)
    suspend fun getArticles(pageIndex: Int? = 0, pageSize: Int? = 10, categoryId: String? = null): ArrayList<Article> {
        return try {
            (api.listArticles(pageIndex = pageIndex, pageSize = pageSize, categoryId = categoryId).data?.pages?.items ?: throw Exception("Request successful but no response data provided"))
        } catch (e: Exception) {
            throw parseError(e)
        }
    }

    @Throws(Exception::class)
    suspend fun getArticlesBySource(sourceId: String, pageIndex: Int? = 0, pageSize: Int? = 10): ArrayList<Article> {
        return try {
            (api.listUserArticles(sourceId,pageIndex = pageIndex, pageSize = pageSize).data?.items ?: throw Exception("Request successful but no response data provided"))
        } catch (e: Exception) {
            throw parseError(e)
        }
    }
}
