package melnevex.lib.analytic;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs audio playback to AppsFlyer. Attributes set on the manager (such as the client id) and the
 * user id given to init are sent with every event.
 */
public class AnalyticsManager {

    public static final String EVENT_AUDIO_PLAYBACK = "audio_playback";

    private final Context context;
    private final Map<String, Object> attributes = new HashMap<>();

    public AnalyticsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Sets the user the events belong to. The analytics key is the tracker's own setting, given
     * to the tracker when the app starts, so it is not used here.
     */
    public void init(String analyticsKey, String userId) {
        setAttribute("user_id", userId);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * One playback of an audio part: the audio and part, whether it is an audiobook, the content
     * type, the start and end positions and the play mode.
     */
    public void logAudioPlayback(String audioId, String audioName, String partId, boolean isAudioBook,
                                 String type, int startTime, int endTime, String playMode) {
        Map<String, Object> values = new HashMap<>(attributes);
        values.put("af_content_id", audioId);
        values.put("af_content", audioName);
        values.put("part_id", partId);
        values.put("is_audiobook", isAudioBook);
        values.put("af_content_type", type);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("play_mode", playMode);
        AppsFlyerLib.getInstance().logEvent(context, EVENT_AUDIO_PLAYBACK, values);
    }
}
