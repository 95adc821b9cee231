/*
 * Builds the Retrofit client for the audio catalog. getRequest runs for each outgoing request: it
 * copies that request's headers and adds language, JSON content-type and the header set built by
 * addVersionApp. getAudio and getShareAudio pass the interface's Observables to internallCall and
 * return its Disposable. initialService has to run before either call, because it creates the
 * service they use.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import java.util.Locale
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse
import melnevex.lib.service.UrlService
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import io.reactivex.disposables.Disposable
class AudioCatalogClient(context: Context) : BaseApiService(context) {

  /**
   * Assigned in initialService; getAudio or getShareAudio called before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var service: AudioCatalogAPIRepo
  private var authorize: AuthorInfo? = null
  private var mAppCode: String? = null
  /**
   * Sent as the TokenVersion header only when greater than zero; for example, 3 sends "3", while 0
   * or null sends nothing.
   */
  private var tokenVersion: Int? = null
  /**
   * When non-null it replaces the configured key in the REST API key header, and if it equals the
   * configured key it also selects the Me user agent.
   */
  private var mRestAPIKey: String? = null

  /**
   * Adds headers to the builder and returns that same builder. The Me variant is chosen when the
   * configured Me app code is one of the two listed codes, or when this instance's key or the
   * restApiKey argument equals the configured REST API key.
   */
  private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
    if (mAppCode != null) requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)

    if (authorize != null) {
      requestBuilder.addHeader(BaseApiService.authorization,
          "Token token=\"" + authorize!!.accessToken + "\"")
    }

    requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

    // Decide between the Me and the default user agent and headers
    val isMe = MelnevexConfig.getInstance().meAppCode == "ME_102"
    var shouldIsMeUserAgent =
      isMe || MelnevexConfig.getInstance().meAppCode == "AIS_102"
    if (mRestAPIKey != null) {
      requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
      if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
        shouldIsMeUserAgent = true
      }
    } else {
      requestBuilder.addHeader("Melnevex-Me-Rest-API-Key",
          MelnevexConfig.getInstance().restApiKey)
    }

    if (MelnevexConfig.getInstance().restApiKey == restApiKey) {
      shouldIsMeUserAgent = true
    }

    val isGlobalTest = ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest
    // For global-test users the flag d goes under the Me-prefixed or the plain flags header,
    // whichever matches the user-agent choice below.
    if (isGlobalTest) {
      if (shouldIsMeUserAgent) {
        requestBuilder.addHeader("Melnevex-Me-Flags", "d")
      } else {
        requestBuilder.addHeader("Melnevex-Flags", "d")
      }
    }

    if (shouldIsMeUserAgent) {
      requestBuilder.addHeader(BaseApiService.userAgent,
          "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
    } else {
      requestBuilder.addHeader(BaseApiService.userAgent,
          "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
    }

    if (tokenVersion != null && tokenVersion!! > 0) {
      requestBuilder.addHeader("TokenVersion", tokenVersion!!.toString())
    }

    return requestBuilder
  }

  fun getAudio(appCode: String, audioId: String,
      listener: ApiCallback<AudioDetailResponse>): Disposable {
    return internallCall(service.getAudio(appCode, audioId), listener)
  }

  /**
   * Takes audioId before appCode, the reverse of getAudio, and reorders them for the interface.
   */
  fun getShareAudio(audioId: String, appCode: String,
      listener: ApiCallback<ShareInfoResponse>): Disposable {
    return internallCall(service.getShareAudio(appCode, audioId), listener)
  }

  override fun getRequest(chain: Interceptor.Chain): Request {
    // Uses the configured language, or the device locale's language when that is empty, and sends
    // it with q=1; for example, en becomes en;q=1.
    val acceptLanguage = when {
      TextUtils.isEmpty(MelnevexConfig.getInstance().language) -> Locale.getDefault()
          .language
      else -> MelnevexConfig.getInstance().language
    }
    val restApiKey = MelnevexConfig.getInstance().restApiKey
    val original = chain.request()

    // Starts from a copy of the original headers. addHeader appends, so a name already present
    // gets a second value instead of being replaced. The original tag is kept.
    val requestBuilder = addVersionApp(original.newBuilder().headers(original.headers()), restApiKey)
        .addHeader(BaseApiService.acceptLanguage, "$acceptLanguage;q=1")
        .addHeader(BaseApiService.contentType, "application/json")
        .addHeader(BaseApiService.accept, "application/json")
        .tag(chain.request().tag())

    return requestBuilder.build()

  }

  override val serviceUrl: String
    get() {
      return UrlService.getUrlAudioCatalog()
    }

  override fun initialService(retrofit: Retrofit) {
    service = retrofit.create(AudioCatalogAPIRepo::class.java)
  }

  companion object {

    const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
  }
}
