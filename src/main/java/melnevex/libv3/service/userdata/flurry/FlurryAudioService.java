/*
 * Started service that logs one audio playback event to analytics. `onStartCommand` reads the
 * buffet flag, the start and end times and a serialized audio item from the intent. When the item
 * is a `DownloadedAudio`, it calls `logAudioPlay` with the lazily created `AnalyticsManager`.
 * `logAudioPlay` picks the content type and the play-mode name from the app type, a config value
 * and the buffet flag, then sends the event.
 */
package melnevex.libv3.service.userdata.flurry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.Serializable;

import melnevex.lib.analytic.AnalyticsManager;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.audio.download.DownloadedAudio;
import melnevex.lib.audio.download.DownloadedAudioPart;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.config.ApiConstants;
import logging.LogUtil;

public class FlurryAudioService extends Service
{
    private static final String BUFFET_MODE_KEY = "IS_BUFFET_MODE";
    private  String AUDIO_TYPE_KEY = "AUDIO_BOOK_TYPE";

    private boolean buffetMode;
    /**
     * Used as an index into the audio's parts list to choose the part id that gets logged.
     */
    private int endTime;
    private String endTimeKey = "END_TIME";
    private int startTime;
    private String startTimeKey = "START_TIME";
    private Serializable audioItem;
    private AnalyticsManager analytics;

    private boolean isBuffetMode()
    {
        // The app type alone makes buffet mode when it equals `APP_TYPE_BUFFET`. The intent's flag
        // is not consulted here.
        boolean ubMode = MelnevexConfig.getInstance().getAppType().equals(ApiConstants.APP_TYPE_BUFFET);
        // a config value of 0 also counts as buffet mode
        boolean buffetMode = ConfigChecker.getConfigInt(null, 2) == 0;
        return ubMode || buffetMode;
    }

    /**
     * Gives "Buffet" if the app type is buffet or the config int is 0. Otherwise the intent's
     * `buffetMode` field decides between "Buffet" and "A-La-Carte".
     */
    private String getPlayModeName(){
        boolean ubMode = MelnevexConfig.getInstance().getAppType().equals(ApiConstants.APP_TYPE_BUFFET);
        boolean buffetMode = ConfigChecker.getConfigInt(null, 2) == 0;
        if(ubMode){
            return "Buffet";
        }else{
            if(buffetMode){
                return "Buffet";
            } else{
                // Only here does the intent flag count. So when the flag is true but neither
                // config condition holds, the mode name is "Buffet" while `isBuffetMode` is false
                // and the type comes from `getAudioType`.
                return this.buffetMode ? "Buffet" : "A-La-Carte";
            }
        }
    }

    private void logAudioPlay(DownloadedAudio audio, int mStartTime, int mEndTime, AnalyticsManager analytics) {
        String type;
        String play_mode = getPlayModeName();

        // In buffet mode the type comes from the buffet settings. Otherwise it comes from the
        // general audio settings.
        if(isBuffetMode()){
            type = ClientMeService.getInstance().getSession().getAudioSettings().getBuffetSettings().getBuffetType();

            boolean isAudioBook = ClientMeService.getInstance().getSession().getAudioSettings().getContentInfo().isAudioBook();

            LogUtil.log("ice.tag.audio","tag mStartTime Buffet " + mStartTime);

            // The audio id and part id are logged as strings, built by concatenating them with an
            // empty string.
            analytics.logAudioPlayback(""+audio.getAudioId(), audio.getName(),
                    ""+((DownloadedAudioPart) audio.getParts().get(mEndTime)).getPartId(), isAudioBook,
                    type, mStartTime, mStartTime,play_mode);

        }else{
            type = ClientMeService.getInstance().getSession().getAudioSettings().getAudioType();
            boolean isAudioBook2 = ClientMeService.getInstance().getSession().getAudioSettings().getContentInfo().isAudioBook();
            LogUtil.log("ice.tag.audio","tag mStartTime Buffet " + mStartTime);
            analytics.logAudioPlayback(""+audio.getAudioId(), audio.getName(),
                    ""+((DownloadedAudioPart) audio.getParts().get(mEndTime)).getPartId(), isAudioBook2,
                    type, mStartTime, mStartTime,play_mode);

            Log.i("FLURRY", "onPauseMusic: Opened Audio playback as "+play_mode+" mode ");
            // The toast appears only on this non-buffet path. It shows the same mode name that was
            // logged.
            Toast.makeText(getBaseContext(), "Opened Audio playback as "+play_mode+" mode ", Toast.LENGTH_LONG).show();

        }

        onDestroy();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
         // Returning null means the service can only be started, never bound.
         return null;
    }
    public AnalyticsManager getAnalytics()
    {
        // The manager is created and initialized with the analytics key and user id on the first
        // call only. Later calls reuse the same instance.
        if (analytics == null)
        {
            analytics = new AnalyticsManager(this);
            analytics.init(ApiConstants.ANALYTICS_KEY, ClientMeService.getInstance().getAnalyticsUserId());
        }
        return analytics;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // This literal equals the value of `BUFFET_MODE_KEY`. A missing extra means false.
        buffetMode = intent.getBooleanExtra("IS_BUFFET_MODE", false);
        // Missing time extras default to 0, so with no end time the first part's id is logged.
        startTime = intent.getIntExtra(startTimeKey, 0);
        endTime = intent.getIntExtra(endTimeKey, 0);
        audioItem = intent.getSerializableExtra(AUDIO_TYPE_KEY);
        // `instanceof` is already false for null, so only a `DownloadedAudio` item is logged and
        // anything else is ignored.
        if(audioItem != null && audioItem instanceof  DownloadedAudio)
            logAudioPlay((DownloadedAudio)audioItem,startTime,endTime,getAnalytics());

        // `START_NOT_STICKY` keeps the system from recreating the service with a null intent after
        // it is killed.
        return START_NOT_STICKY;
    }
}
