/*
 * Plays the free audiobook through the real purchase path under Robolectric and checks the player
 * screen, its chapter list, retry after a failed load, and pausing on incoming calls and headset
 * unplugs. openFreeAudiobook signs in, buys the book in the audio shop, and builds the
 * PlaybackActivity and MusicService from the intents the app started, since Robolectric does not
 * run them by itself. ShadowMediaPlayer hooks record each MediaPlayer created and decide how fast
 * its source prepares. Playing state is read from MusicService's singleton, and the on-screen
 * state from whether the play button shows "||" or ">".
 */
package melnevex.lib.v3.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import melnevex.lib.audio.download.PlaybackSession;
import melnevex.libv3.R;
import melnevex.libv3.featureaudio.AudioStoreJobTest;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/** An audiobook of the user's plays its chapters from the server and pauses for a headset unplug or a call. */
@RunWith(RobolectricTestRunner.class)
public class AudiobookPlaybackJobTest {
    /**
     * Supplies the shop server whose chapter URLs the player streams.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    /**
     * Every MediaPlayer the app creates, in creation order; the last entry is the one playing now.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private FragmentTabs tabs;
    private PlaybackActivity player;

    /** Signs in, gets the free audiobook in the audio shop and opens it: the player screen and the music service start. */
    private void openFreeAudiobook() throws Exception {
        // Every source reports a 4000 ms length and a preparation delay of 0, so it is ready at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        tabs = AudioStoreJobTest.openAudioShop();
        AudioStoreJobTest.signIn(tabs);
        Dialog detail = AudioStoreJobTest.openDetail(tabs, "Learning to Listen");
        detail.findViewById(R.id.view_price_button).performClick();
        // Waits until the purchase has started an activity, which is the player screen.
        AudioStoreJobTest.await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        // The started intent is taken off the queue and used to build and run the
        // PlaybackActivity.
        player = Robolectric.buildActivity(PlaybackActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service the app asked to start is created and given one start command by hand (flags
        // 0, start id 1).
        Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
        ShopBackend.idle(0);
    }

    /**
     * Returns "||" when that pause label is anywhere in the player window, else ">".
     */
    private String playButton() {
        return AudioStoreJobTest.findText(player.getWindow().getDecorView(), "||") != null ? "||" : ">";
    }

    @Test
    public void theAudiobookPlaysItsChaptersFromTheServer() throws Exception {
        openFreeAudiobook();

        assertTrue(AudioStoreJobTest.findText(player.getWindow().getDecorView(), "Learning to Listen") != null);
        // the detail page's wait dialog closed as the player opened
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView chapters = findList();
        assertEquals(2, chapters.getAdapter().getCount());
        assertEquals("Quiet Rooms", chapters.getAdapter().getItem(0));
        assertEquals("Loud Streets", chapters.getAdapter().getItem(1));
        assertTrue(MusicService.getInstance().isPlaying());
        ShopBackend.idle(0);
        assertEquals("||", playButton());

        // the chapter playing is the stand-in's recording of chapter 1
        String url = PlaybackSession.getCurrent().getChapters().get(0).getUrl();
        // The newest MediaPlayer's data source is the first chapter's URL.
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
        // Fetching that URL returns a body that begins with a RIFF header.
        assertTrue(AudioStoreJobTest.get(url, null).startsWith("RIFF"));
    }

    private ListView findList() {
        return findList(player.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChapterThatFailsToLoadPlaysAgainOnPlay() throws Exception {
        openFreeAudiobook();
        // the next chapter's stream breaks once as it loads: it never gets ready and the player reports an I/O error
        AtomicBoolean breaks = new AtomicBoolean(true);
        // getAndSet(false) returns true only once, so the first source set after this never
        // prepares (delay -1) and every later one prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, breaks.getAndSet(false) ? -1 : 0));
        ListView chapters = findList();
        // Clicks position 1, the second chapter, which creates a player whose load is made to
        // fail.
        chapters.performItemClick(chapters.getChildAt(1), 1, chapters.getAdapter().getItemId(1));
        MediaPlayer failed = players.get(players.size() - 1);
        // Fires the error listener with MEDIA_ERROR_UNKNOWN and the extra MEDIA_ERROR_IO, as a
        // broken stream would.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShopBackend.idle(1);
        assertEquals(">", playButton());

        // Tapping ">" after the failure loads the same chapter into a new player, and this time it
        // prepares.
        ShopBackend.tapText(player.getWindow().getDecorView(), ">");
        ShopBackend.idle(1);
        assertEquals("||", playButton());
        MediaPlayer playing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(PlaybackSession.getCurrent().getChapters().get(1).getUrl()),
                shadowOf(playing).getDataSource());
        // isReallyPlaying is true only once the shadow player has actually started.
        assertTrue(shadowOf(playing).isReallyPlaying());
    }

    @Test
    public void aHeadsetUnplugPausesAndACallPausesUntilItIsOver() throws Exception {
        openFreeAudiobook();
        assertTrue(MusicService.getInstance().isPlaying());

        // A ringing phone state pauses playback; an idle state after that call starts it again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShopBackend.idle(0);
        assertFalse(MusicService.getInstance().isPlaying());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        ShopBackend.idle(0);
        assertTrue(MusicService.getInstance().isPlaying());

        // A headset-plug broadcast with state 0 means the headset was unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShopBackend.idle(0);
        assertFalse(MusicService.getInstance().isPlaying());
        // a call that ends does not start what the unplug paused
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        ShopBackend.idle(0);
        assertFalse(MusicService.getInstance().isPlaying());
        // Once the looper has idled the screen shows ">", matching the paused service.
        ShopBackend.idle(1);
        assertEquals(">", playButton());
    }
}
