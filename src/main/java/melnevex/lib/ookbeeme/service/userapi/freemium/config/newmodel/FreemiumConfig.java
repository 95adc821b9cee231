package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel;

import com.google.gson.annotations.SerializedName;

/**
 * The user's free-reading (freemium) state: whether a free read has started, the time left
 * ("HH:mm:ss") and the free time the VIP offer shows, in seconds.
 */
public class FreemiumConfig {

    @SerializedName("isStartedRead")
    private boolean isStartedRead;

    @SerializedName("timeRemain")
    private String timeRemain;

    @SerializedName("displayVipFreeTime")
    private long displayVipFreeTime;

    public boolean isStartedRead() {
        return isStartedRead;
    }

    public String getTimeRemain() {
        return timeRemain;
    }

    public long getDisplayVipFreeTime() {
        return displayVipFreeTime;
    }
}
