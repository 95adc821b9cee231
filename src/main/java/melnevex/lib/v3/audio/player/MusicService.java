package melnevex.lib.v3.audio.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.audio.download.PlaybackSession;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;

/**
 * Plays the current audiobook session (PlaybackSession) chapter after chapter through a
 * MediaPlayer: downloaded chapters from their files, the others streamed from their URLs. The
 * running service is getInstance() (null when it does not run). While the shop plays a sample, the
 * sample's player is registered here (setSamplePlayer) and the book is paused
 * (pausePlayback / resumePlayback); when the book starts playing again, the sample is told to stop.
 */
public class MusicService extends Service {
    private static final String TAG = LogUtil.makeLogTag(MusicService.class);
    private static MusicService instance;

    private MediaPlayer player;
    private PlaybackSession session;
    private int chapterIndex;
    private boolean prepared;
    private boolean playing;
    private boolean pausedForResume;
    private boolean startOnPrepared;
    private MediaPlayer samplePlayer;
    private SampleListener sampleListener;
    private Listener listener;

    /** A sample player registered here: told to stop when the book takes over the audio. */
    public interface SampleListener {
        void onStopRequested();
    }

    /** Follows the player (the player screen). */
    public interface Listener {
        /** The chapter, playing state or position changed. */
        void onPlaybackChanged();
    }

    /** The running service, or null. */
    public static synchronized MusicService getInstance() {
        return instance;
    }

    /** Pauses the book while something else plays; resumePlayback() continues it. */
    public static void pausePlayback() {
        MusicService service = getInstance();
        if (service != null && service.isPlaying()) {
            service.pause();
            service.pausedForResume = true;
        }
    }

    /** Continues the book after pausePlayback(). */
    public static void resumePlayback() {
        MusicService service = getInstance();
        if (service != null && service.pausedForResume) {
            service.pausedForResume = false;
            service.play();
        }
    }

    /** Stops playing and stops the service (sign-out). */
    public static void stopPlayback() {
        MusicService service = getInstance();
        if (service != null) {
            service.stopSelf();
            service.onDestroy();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (MusicService.class) {
            instance = this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlaybackSession current = PlaybackSession.getCurrent();
        if (current != null && current != session) {
            load(current);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stops playing and releases the player; the service no longer counts as running. */
    @Override
    public void onDestroy() {
        releasePlayer();
        playing = false;
        pausedForResume = false;
        synchronized (MusicService.class) {
            if (instance == this) {
                instance = null;
            }
        }
        notifyListener();
        super.onDestroy();
    }

    /**
     * The signed-in user changed: the book loaded for the previous user (or the guest) stops and is
     * dropped with its position, so the player starts empty until the user opens a book of theirs.
     */
    public void refresh() {
        stopSample();
        releasePlayer();
        playing = false;
        pausedForResume = false;
        chapterIndex = 0;
        if (session != null) {
            PlaybackSession.clearCurrent(session);
            session = null;
        }
        notifyListener();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Switches to the session and plays from its start chapter. */
    public void load(PlaybackSession session) {
        this.session = session;
        playChapter(session.getStartIndex());
    }

    public PlaybackSession getSession() {
        return session;
    }

    /** Registers the sample player that plays now (null when the sample is over). */
    public void setSamplePlayer(MediaPlayer samplePlayer, SampleListener listener) {
        this.samplePlayer = samplePlayer;
        this.sampleListener = samplePlayer != null ? listener : null;
    }

    public boolean isPlaying() {
        return playing || (player != null && !prepared && startOnPrepared);
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /** The playing chapter, or null. */
    public AudioChapterInfo getChapter() {
        List<AudioChapterInfo> chapters = session != null ? session.getChapters() : null;
        return chapters != null && chapterIndex >= 0 && chapterIndex < chapters.size() ? chapters.get(chapterIndex) : null;
    }

    /** Position in the chapter, in milliseconds. */
    public int getPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** Length of the chapter, in milliseconds (0 while it is not ready). */
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    /** Plays (or continues) the current chapter; a registered sample is told to stop. */
    public void play() {
        stopSample();
        startOnPrepared = true;
        if (player != null && prepared) {
            player.start();
            playing = true;
            notifyListener();
        } else if (player == null && session != null) {
            playChapter(chapterIndex);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        startOnPrepared = false;
        playing = false;
        notifyListener();
    }

    public void next() {
        if (session != null && chapterIndex + 1 < session.getChapters().size()) {
            playChapter(chapterIndex + 1);
        }
    }

    public void previous() {
        if (chapterIndex > 0) {
            playChapter(chapterIndex - 1);
        }
    }

    /** Plays the chapter at the position in the session's list. */
    public void playChapter(int index) {
        if (session == null || index < 0 || index >= session.getChapters().size()) {
            return;
        }
        stopSample();
        releasePlayer();
        chapterIndex = index;
        String source = session.getChapters().get(index).getUrl();
        if (source == null) {
            LogUtil.warn(TAG, "chapter " + index + " has no file");
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        startOnPrepared = true;
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (player != mp) {
                    return;
                }
                MusicService.this.prepared = true;
                if (!startOnPrepared) {
                    notifyListener();
                    return;
                }
                mp.start();
                playing = true;
                notifyListener();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                if (player != mp) {
                    return;
                }
                playing = false;
                if (chapterIndex + 1 < session.getChapters().size()) {
                    playChapter(chapterIndex + 1);
                } else {
                    notifyListener();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                LogUtil.warn(TAG, "cannot play chapter " + chapterIndex + " (" + what + "/" + extra + ")");
                if (player == mp) {
                    releasePlayer();
                }
                playing = false;
                notifyListener();
                return true;
            }
        });
        try {
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtil.warn(TAG, "cannot open chapter " + index + ": " + e.getMessage());
            releasePlayer();
        }
        notifyListener();
    }

    private void stopSample() {
        SampleListener stop = sampleListener;
        if (samplePlayer != null && stop != null) {
            samplePlayer = null;
            sampleListener = null;
            stop.onStopRequested();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onPlaybackChanged();
        }
    }
}
