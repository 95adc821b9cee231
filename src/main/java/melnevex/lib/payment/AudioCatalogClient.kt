package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import java.util.Locale
import melnevex.lib.api.client.ObClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.service.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse
import melnevex.lib.url.ObURLService

class AudioCatalogClient(context: Context) : BaseApiService(context) {

  private lateinit var service: AudioCatalogAPIRepo
  private var authorize: AuthorInfo? = null
  private var mAppCode: String? = null
  private var tokenVersion: Int? = null
  private var mRestAPIKey: String? = null

  private fun addVersionApp(requestBuilder: q.i0.a, restApiKey: String): q.i0.a {
    if (mAppCode != null) requestBuilder.a("Melnevex-AppCode", mAppCode!!)

    if (authorize != null) {
      requestBuilder.a(BaseApiService.authorization,
          "Token token=\"" + authorize!!.accessToken + "\"")
    }

    requestBuilder.a("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

    // Decide between the Me and the default user agent and headers
    val isMe = MelnevexConfig.getInstance().meAppCode == "ME_102"
    var shouldIsMeUserAgent =
      isMe || MelnevexConfig.getInstance().meAppCode == "AIS_102"
    // A per-client key is sent when set and, if it equals the configured key, it also forces the
    // Me user agent.
    if (mRestAPIKey != null) {
      requestBuilder.a("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
      if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
        shouldIsMeUserAgent = true
      }
    } else {
      requestBuilder.a("Melnevex-Me-Rest-API-Key",
          MelnevexConfig.getInstance().restApiKey)
    }

    // getRequest passes the configured key here, so on that path the Me user agent and the Me
    // flags header are always chosen.
    if (MelnevexConfig.getInstance().restApiKey == restApiKey) {
      shouldIsMeUserAgent = true
    }

    val isGlobalTest = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest
    // Test accounts send flag value "d" under the header name that matches the chosen user agent.
    if (isGlobalTest) {
      if (shouldIsMeUserAgent) {
        requestBuilder.a("Melnevex-Me-Flags", "d")
      } else {
        requestBuilder.a("Melnevex-Flags", "d")
      }
    }

    if (shouldIsMeUserAgent) {
      requestBuilder.a(BaseApiService.userAgent,
          "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
    } else {
      requestBuilder.a(BaseApiService.userAgent,
          "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
    }

    // TokenVersion is omitted when unset, zero or negative.
    if (tokenVersion != null && tokenVersion!! > 0) {
      requestBuilder.a("TokenVersion", tokenVersion!!.toString())
    }

    return requestBuilder
  }

  fun getAudio(appCode: String, audioId: String,
      listener: ApiCallback<AudioDetailResponse>): j.b.u0.c {
    return internallCall(service.getAudio(appCode, audioId), listener)
  }

  fun getShareAudio(audioId: String, appCode: String,
      listener: ApiCallback<ShareInfoResponse>): j.b.u0.c {
    // Callers pass audioId first, but the repo takes appCode first, so the arguments are swapped
    // here.
    return internallCall(service.getShareAudio(appCode, audioId), listener)
  }

  override fun getRequest(chain: q.c0.a): q.i0 {
    // An empty configured language falls back to the device locale, giving a header such as
    // "th;q=1".
    val acceptLanguage = when {
      TextUtils.isEmpty(MelnevexConfig.getInstance().language) -> Locale.getDefault()
          .language
      else -> MelnevexConfig.getInstance().language
    }
    val restApiKey = MelnevexConfig.getInstance().restApiKey
    val original = chain.f()

    val requestBuilder = addVersionApp(original.h().i(original.e()), restApiKey)
        .a(BaseApiService.acceptLanguage, "$acceptLanguage;q=1")
        .a(BaseApiService.contentType, "application/json")
        .a(BaseApiService.accept, "application/json")
        .s(chain.f().k())

    return requestBuilder.b()

  }

  override val serviceUrl: String
    get() {
      return ObURLService.getUrlAudioCatalog()
    }

  override fun initialService(retrofit: v.u) {
    // Until this runs, getAudio and getShareAudio throw, because the lateinit service is not yet
    // set.
    service = retrofit.g(AudioCatalogAPIRepo::class.java)
  }

  companion object {

    const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
  }
}
