package melnevex.libv3.net.core

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A client of a service that takes an API key: every request carries the key in the X-Api-Key
 * header, and the bodies are logged when logging is on.
 */
open class BaseApi(baseUrl: String, apiKey: String, loggingEnabled: Boolean = false) {

    protected val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("X-Api-Key", apiKey).build())
                }
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
        if (loggingEnabled) {
            client.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .client(client.build())
                .build()
    }
}
