/*
 * Sets up the HTTP stack for API service subclasses. Each subclass gets an OkHttp client with a
 * disk cache, long timeouts and a request-rewriting interceptor, wrapped in a Retrofit instance
 * with RxJava2 call adapters and handed to initialService. The call helpers clone the service and
 * put the clone in a thread-local inside a deferred source. When the interceptor builds the
 * request on the io thread, it asks that clone for it through getRequest. rebase then moves the
 * request to the current serviceUrl if that URL has changed since Retrofit was built.
 */
package melnevex.lib.payment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.common.rx.api.core.action.success.GenericOnSuccessAction
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.error.RxErrorHandler
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cloneable so the call helpers can take a shallow field-by-field snapshot with clone(). Fields
 * holding mutable objects are shared between snapshot and original, because only their references
 * are copied.
 */
abstract class BaseApiService : Cloneable {
    private var mClient: OkHttpClient?
    private var mContext: Context
    private var mCallCount: Int? = null

    private var isRefreshToken: Boolean? = false

    protected var isRequiredRefreshToken: Boolean? = false


    /**
     * serviceUrl and initialService are called from here, before the subclass constructor body and
     * its property initializers have run.
     */
    constructor(context: Context, factory: Converter.Factory) {
        this.mContext = context
        // SDK levels above 23 use getClient. Levels 23 and below use the builder from
        // getUnsafeOkHttpClient, which sets the TLS socket factory, trust manager and hostname
        // verifier explicitly and is built here.
        if (Build.VERSION.SDK_INT > 23) {
            mClient = getClient()
        } else {
            val unsafeBuilder = getUnsafeOkHttpClient()
            mClient = unsafeBuilder.build()
        }
        initialService(getRetrofit(mClient, factory))
    }

    /**
     * Same setup as the other constructor, with the lenient Gson converter as the factory.
     */
    constructor(context: Context) {
        this.mContext = context
        if (Build.VERSION.SDK_INT > 23) {
            mClient = getClient()
        } else {
            val unsafeBuilder = getUnsafeOkHttpClient()
            mClient = unsafeBuilder.build()
        }
        initialService(getRetrofit(mClient, converter))
    }

    protected abstract val serviceUrl: String

    protected abstract fun initialService(retrofit: Retrofit)

    private fun getClient(): OkHttpClient {
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP response cache in the app's cache directory.
        val cacheSize: Long = 10 * 1024 * 1024
        val cache = Cache(mContext.cacheDir, cacheSize)
        val loggingInterceptor = HttpLoggingInterceptor()

        // set your desired log level
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response? {
                        return try {
                            val response = chain.proceed(rebase(sentService().getRequest(chain)))

                            return response;
                        } catch (io: Exception) {
                            throw io
                        }
                    }
                })
                .addInterceptor(loggingInterceptor)
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)

                .build()
    }

    /**
     * Creates a new factory on each read. Lenient Gson accepts JSON that strict parsing rejects,
     * such as unquoted names.
     */
    private val converter: Converter.Factory
        get() = GsonConverterFactory.create(GsonBuilder().setLenient().create())

    private fun getRetrofit(client: OkHttpClient?, converterFactory: Converter.Factory): Retrofit {
        builtBaseUrl = HttpUrl.get(serviceUrl).toString()
        return Retrofit.Builder()
                .baseUrl(serviceUrl)
                .addConverterFactory(converterFactory)
                .client(client!!)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }


    class TrustAllCertificates : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }


    /**
     * Returns the builder, not a client; the constructor builds it. Any exception while setting up
     * TLS is rethrown as a RuntimeException, so the service cannot be constructed.
     */
    private fun getUnsafeOkHttpClient(): OkHttpClient.Builder {
        return try {

            val cacheSize: Long = 10 * 1024 * 1024
            val cache = Cache(mContext.cacheDir, cacheSize)
            val loggingInterceptor = HttpLoggingInterceptor()

            // set your desired log level
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            // Use the platform's default trust manager, which validates certificate chains
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers

            // Install the default trust manager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            // Create an ssl socket factory with the default trust manager
            val sslSocketFactory = sslContext.getSocketFactory()
            val builder = OkHttpClient.Builder()
            // OkHttp takes the trust manager together with the socket factory. The first entry
            // from the default factory is cast to X509TrustManager.
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())

            builder.cache(cache)
                    .addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response? {
                            return try {
                                val response = chain.proceed(rebase(sentService().getRequest(chain)))
                                return response;
                            } catch (io: Exception) {
                                throw io
                            }
                        }
                    })
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    private fun openWifiSettings() {

        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)


    }

    private var mPreviousRequest: Request? = null

    /** The base URL the Retrofit instance was built with. */
    private var builtBaseUrl: String? = null

    /**
     * Requests are built on the base URL the client was made with. When the URL setting has moved
     * the service since (UrlService), the request goes to the service's current base URL instead;
     * a root path ("/..." in the interface), which left the base URL's path, moves to its new host.
     */
    private fun rebase(request: Request): Request {
        // Until getRetrofit has recorded the base URL, requests pass through unchanged.
        val built = builtBaseUrl ?: return request
        val current = HttpUrl.get(serviceUrl).toString()
        val url = request.url().toString()
        val builtRoot = HttpUrl.get(built).resolve("/").toString()
        // The request is left alone when the service URL has not moved. It is also left alone when
        // its URL is not under the built host at all, for example an absolute URL to another
        // server.
        if (current == built || !url.startsWith(builtRoot)) {
            return request
        }
        if (!url.startsWith(built)) {
            return request.newBuilder().url(HttpUrl.get(current).resolve("/").toString() + url.substring(builtRoot.length)).build()
        }
        return request.newBuilder().url(current + url.substring(built.length)).build()
    }

    /**
     * By default returns a copy of the chain's request with the same URL. Overrides run on the
     * instance returned by sentService, so any fields they read are those captured when the call
     * was made.
     */
    protected open fun getRequest(chain: Interceptor.Chain): Request {

        val original = chain.request()

        val request: Request
        request = original
                .newBuilder()
                .url(original.url().newBuilder().build())
                .build()


        return request
    }

    /**
     * The service as the call being sent found it. Request methods store the token, app code and
     * other header values in fields, and the request is built later on the network thread, after
     * another call may have changed them; so each call sends a copy taken when it was made.
     */
    private val sentCopy = ThreadLocal<BaseApiService?>()

    private fun sentService(): BaseApiService {
        // With no snapshot, the request was not started through a call helper on this thread, so
        // the live service is used. Removing the snapshot after one use stops a later request on
        // the same pooled io thread from picking up a stale copy. Only the first request built
        // after defer runs receives it.
        val copy = sentCopy.get() ?: return this
        sentCopy.remove()
        return copy
    }

    /**
     * The clone is taken now, on the caller's thread, and set on the io thread when the
     * subscription starts. Results and errors reach the listener on the main thread through
     * GenericOnSuccessAction and RxErrorHandler. Disposing the returned Disposable cancels the
     * call.
     */
    protected fun <T> internallCall(obs: Observable<T>, listener: ApiCallback<T>): Disposable {
        val copy = clone() as BaseApiService

        return Observable.defer { sentCopy.set(copy); obs }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GenericOnSuccessAction<T>(listener), RxErrorHandler(listener))
    }

    /**
     * Does not subscribe. The snapshot is taken when this method is called, not at subscription,
     * and every subscription sets that same snapshot.
     */
    protected fun <T> observeCall(obs: Observable<T>): Observable<T> {
        val copy = clone() as BaseApiService

        return Observable.defer { sentCopy.set(copy); obs }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Single counterpart of the Observable internallCall, with the same snapshot and thread
     * handling.
     */
    protected fun <T> internallCall(obs: Single<T>, listener: ApiCallback<T>): Disposable {
        val copy = clone() as BaseApiService

        return Single.defer { sentCopy.set(copy); obs }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GenericOnSuccessAction<T>(listener), RxErrorHandler(listener))
    }

    companion object {

        val MELNEVEX_REST_API_KEY: String


        val DEVICE_ID: String = "deviceId"


        /**
         * Read from the config singleton once, when the companion is first initialized, so later
         * config changes are not reflected here.
         */
        val APP_CODE_ME = MelnevexConfig.getInstance().getAppCodeMe()
        val APP_CODE = MelnevexConfig.getInstance().getAppCode()

        val accept: String = "Accept"
        val contentType: String = "Content-Type"
        val authorization: String = "Authorization"
        val acceptLanguage: String = "Accept-Language"
        val ACCEPT_ENCODING: String = "Accept-Encoding"
        val MELNEVEX_APP_CODE: String = "Melnevex-AppCode"
        val ENVIRONMENT: String = "Environment"
        val ACCOUNT_ID: String = "Account-Id"
        val userAgent: String = "User-Agent"
        val BNK48_AppCode = "BNK48-App-Id"
        val BNK48_DeviceId = "BNK48-Device-Id"
        val BNK48_AppVersion = "BNK48-AppVersion"
        val BNK48_Device_Name = "BNK48-Device-Name"
        val BNK48_Device_Model = "BNK48-Device-Model"


        /**
         * MELNEVEX_REST_API_KEY is declared without an initializer, so this block gives it its
         * only value.
         */
        init {
            MELNEVEX_REST_API_KEY = "Melnevex-Auth-Rest-Api-Key"
        }
    }
}
