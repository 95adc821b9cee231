package melnevex.lib.v3.audio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import melnevex.lib.v3.audio.player.MusicService;

/**
 * Pauses the audiobook while the phone rings or a call is made, and continues it when the call is
 * over (only when the call paused it). Registered by the main screen for the outgoing-call and
 * phone-state broadcasts.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            MusicService.pausePlayback();
            return;
        }
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                MusicService.pausePlayback();
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                MusicService.resumePlayback();
            }
        }
    }
}
