package melnevex.libv3.utilities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import melnevex.lib.v3.audio.player.MusicService;

/**
 * The one MediaPlayer the screens play audio samples through. The lists use the player itself
 * (getPlayer/getMediaPlayer); the detail screens hand a sample URL to play(), which pauses the
 * music service's audiobook while the sample plays and resumes it when the sample ends or is
 * stopped.
 */
public final class MediaPlayerHolder {

    /** What a sample started with play() reports. */
    public interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackStopped();

        /** The sample is being fetched. */
        default void onPlaybackLoading() {
        }

        /** The sample could not be played; by default this is reported as a stop. */
        default void onPlaybackError() {
            onPlaybackStopped();
        }
    }

    /** The same listener under the names the main activity uses. */
    public abstract static class PlayerCallback implements PlaybackListener {
        public abstract void onStart();

        public abstract void onStop();

        public abstract void onError();

        @Override
        public final void onPlaybackStarted() {
            onStart();
        }

        @Override
        public final void onPlaybackStopped() {
            onStop();
        }

        @Override
        public final void onPlaybackError() {
            onError();
        }
    }

    private static MediaPlayerHolder instance;

    private MediaPlayer player;
    private PlaybackListener listener;
    private int playingId = -1;
    private boolean resumeService;

    private MediaPlayerHolder() {
    }

    public static synchronized MediaPlayerHolder getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHolder();
        }
        return instance;
    }

    /** The shared player (made on first use). */
    public synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        return player;
    }

    public MediaPlayer getMediaPlayer() {
        return getPlayer();
    }

    /** The id of the item whose sample play() started, or -1. */
    public synchronized int getPlayingId() {
        return playingId;
    }

    /**
     * Plays a sample from its URL; a sample already playing is stopped first. The listener hears
     * loading, then start, and stop at the end, on stop() or on an error.
     */
    public synchronized void play(String url, int id, PlaybackListener playbackListener) {
        stop();
        listener = playbackListener;
        playingId = id;
        if (playbackListener != null) {
            playbackListener.onPlaybackLoading();
        }
        final MediaPlayer mediaPlayer = getPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            fail();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                startPrepared(prepared);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                fail();
                return true;
            }
        });
        mediaPlayer.prepareAsync();
    }

    private synchronized void startPrepared(MediaPlayer prepared) {
        if (listener == null && playingId == -1) {
            return;
        }
        MusicService service = MusicService.getInstance();
        resumeService = service != null && service.isPlaying();
        MusicService.pausePlayback();
        prepared.start();
        if (listener != null) {
            listener.onPlaybackStarted();
        }
    }

    private synchronized void fail() {
        PlaybackListener failed = listener;
        listener = null;
        playingId = -1;
        if (player != null) {
            player.reset();
        }
        if (failed != null) {
            failed.onPlaybackError();
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Pauses the sample; the listener is kept. */
    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops the sample (the player goes back to idle), tells the listener and resumes the music
     * service if the sample had paused it.
     */
    public synchronized void stop() {
        PlaybackListener stopped = listener;
        listener = null;
        playingId = -1;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
        if (resumeService) {
            resumeService = false;
            MusicService.resumePlayback();
        }
        if (stopped != null) {
            stopped.onPlaybackStopped();
        }
    }

    /** Releases the player (on sign-out); the next use makes a new one. */
    public synchronized void reset() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
