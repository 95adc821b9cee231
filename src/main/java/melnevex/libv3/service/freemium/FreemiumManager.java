package melnevex.libv3.service.freemium;

import android.os.SystemClock;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.data.model.book.freemium.start.response.SampleInfoResult;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.FreemiumConfigResult;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.payment.ContentApiClient;
import melnevex.lib.utils.DateUtils;
import melnevex.libv3.action.CompletionListener;

/**
 * The signed-in user's freemium (free reading time) configuration, as the server last sent it.
 * Cleared at sign-out with reset().
 */
public class FreemiumManager {

    private static FreemiumManager instance;

    private FreemiumConfig config;
    private long configTime;

    public static synchronized FreemiumManager getInstance() {
        if (instance == null) {
            instance = new FreemiumManager();
        }
        return instance;
    }

    /** Forgets the configuration (sign-out). */
    public static synchronized void reset() {
        if (instance != null) {
            instance.setConfig(null);
        }
    }

    public synchronized FreemiumConfig getConfig() {
        return config;
    }

    public FreemiumConfig getFreemiumConfig() {
        return getConfig();
    }

    private synchronized void setConfig(FreemiumConfig config) {
        this.config = config;
        configTime = SystemClock.elapsedRealtime();
    }

    /**
     * Fetches the configuration for the signed-in user; the listener hears false at once for a
     * guest, else true once the answer (or an error, which keeps the last configuration) is in.
     */
    public void loadConfig(final CompletionListener listener) {
        UserContext<UserSession> user = ClientMeService.getInstance().getUserContext();
        if (!user.isLoggedIn()) {
            listener.onComplete(false);
            return;
        }
        MelnevexConfig appConfig = MelnevexConfig.getInstance();
        new ContentApiClient(appConfig.getAppContext()).getFreemiumConfig(appConfig.getAppCode(),
                appConfig.getRestApiKey(), user.getToken(), new ApiCallback<FreemiumConfigResult>() {
                    @Override
                    public void onComplete(FreemiumConfigResult result) {
                        setConfig(result == null ? null : result.getData());
                        listener.onComplete(true);
                    }

                    @Override
                    public void onCachingBody(FreemiumConfigResult result) {
                        setConfig(result == null ? null : result.getData());
                    }

                    @Override
                    public void onError(ApiError error) {
                        listener.onComplete(true);
                    }

                    @Override
                    public void onTokenExpired(String status) {
                        listener.onComplete(false);
                    }
                });
    }

    /**
     * Milliseconds of free reading left: the configuration's time ("HH:mm:ss") less the time
     * since it came from the server; 0 without one.
     */
    public synchronized long getMillisRemaining() {
        try {
            long left = config == null || config.getTimeRemain() == null ? 0
                    : DateUtils.parseTime(config.getTimeRemain()).getTime();
            return Math.max(0, left - (SystemClock.elapsedRealtime() - configTime));
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * Starts (or goes on with) today's free reading for the signed-in user: the server's answer
     * becomes the configuration. The listener hears true only when free time is left; false for a
     * guest, a refusal (no time left) or an error.
     */
    public void startRead(final CompletionListener listener) {
        UserContext<UserSession> user = ClientMeService.getInstance().getUserContext();
        if (!user.isLoggedIn()) {
            listener.onComplete(false);
            return;
        }
        MelnevexConfig appConfig = MelnevexConfig.getInstance();
        new ContentApiClient(appConfig.getAppContext()).getSampleInfo(appConfig.getAppCode(),
                appConfig.getRestApiKey(), user.getToken(), new ApiCallback<SampleInfoResult>() {
                    @Override
                    public void onComplete(SampleInfoResult result) {
                        setConfig(result == null ? null : result.getData());
                        listener.onComplete(getMillisRemaining() > 0);
                    }

                    @Override
                    public void onCachingBody(SampleInfoResult result) {
                    }

                    @Override
                    public void onError(ApiError error) {
                        listener.onComplete(false);
                    }

                    @Override
                    public void onTokenExpired(String status) {
                        listener.onComplete(false);
                    }
                });
    }
}
