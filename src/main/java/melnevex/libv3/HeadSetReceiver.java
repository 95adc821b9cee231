package melnevex.libv3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import melnevex.lib.v3.audio.player.MusicService;

/**
 * Pauses the audiobook when the headset is unplugged, so it does not go on over the speaker.
 * Registered by the main screen for the headset-plug broadcast (a sticky broadcast: the state at
 * registration is not an unplug).
 */
public class HeadSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (intent.getIntExtra("state", -1) == 0) {
            MusicService service = MusicService.getInstance();
            if (service != null && service.isPlaying()) {
                service.pause();
            }
        }
    }
}
