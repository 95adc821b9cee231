/*
 * The video address, the wish to play and a wanted seek position are kept in fields, so callers
 * can set them at any time. They are handed to the VideoView once it exists and has prepared.
 * setVideoUrl clears the prepared flag. The prepared listener then applies any stored seek, tells
 * the listener the video is ready, and starts playback if asked. seekTo, play and getPosition act
 * on the player only while it is prepared; otherwise they work on the stored values.
 */
package melnevex.lib.v3.skilllane;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Plays one online-course video (a VideoView with the platform's media controls), with the
 * chapter title on top and a full-screen button. Title and video may be set before the fragment
 * is shown; they are applied when its view is made.
 */
public class SkillLanePlayerFragment extends Fragment {

    /** The host activity's side of the player. */
    public interface PlayerListener {
        /** The video is ready to play; the host may seek it. */
        void onPlayerReady(@NonNull SkillLanePlayerFragment playerFragment);

        /** The full-screen button was pressed. */
        void onFullscreenToggle();

        /**
         * Read to set the full-screen button's selected look when the view is made, and again
         * after each toggle.
         */
        boolean isFullscreen();
    }

    private PlayerListener playerListener;
    private VideoView videoView;
    private TextView titleView;
    private String title;
    private String videoUrl;
    /**
     * Set by autoPlay or play(); onPrepared starts the video when it is true.
     */
    private boolean playWhenReady;
    /**
     * True from onPrepared until the next setVideoUrl or release. Start, seek and position reads
     * go to the player only while it is set.
     */
    private boolean prepared;
    /**
     * A seek asked for before the player is ready; -1 means none.
     */
    private int pendingSeek = -1;

    public static SkillLanePlayerFragment newInstance() {
        return new SkillLanePlayerFragment();
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Loads a video; autoPlay starts it as soon as it is ready. */
    public void setVideoUrl(String url, boolean autoPlay) {
        this.videoUrl = url;
        this.playWhenReady = autoPlay;
        // A new source has to prepare again, so play and seek wait for onPrepared instead of
        // acting on the old one. If there is no view yet, the address is kept and set in
        // onCreateView.
        this.prepared = false;
        if (videoView != null && url != null) {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    public void play() {
        playWhenReady = true;
        if (videoView != null && prepared) {
            videoView.start();
        }
    }

    /** The playback position in milliseconds. */
    public int getPosition() {
        // Before the player is ready this reports the stored seek, with -1 (none) clamped to 0.
        return videoView != null && prepared ? videoView.getCurrentPosition() : Math.max(pendingSeek, 0);
    }

    public void seekTo(int positionMs) {
        if (videoView != null && prepared) {
            videoView.seekTo(positionMs);
        } else {
            // Only the last request is kept; onPrepared applies it and resets it to -1.
            pendingSeek = positionMs;
        }
    }

    /** Stops the video and lets go of the player. */
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        prepared = false;
        playWhenReady = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(requireContext());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controls = new MediaController(requireContext());
        controls.setAnchorView(videoView);
        videoView.setMediaController(controls);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                // The stored seek runs before the listener is told, so a seek the listener makes
                // itself comes later and wins.
                if (pendingSeek >= 0) {
                    videoView.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (playerListener != null) {
                    playerListener.onPlayerReady(SkillLanePlayerFragment.this);
                }
                if (playWhenReady) {
                    videoView.start();
                }
            }
        });

        titleView = new TextView(requireContext());
        titleView.setTextColor(Color.WHITE);
        // 8dp in pixels: on a screen of density 2.0 this is 16.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(title);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageButton fullscreenButton = new ImageButton(requireContext());
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onFullscreenToggle();
                    // Reads the state after the toggle so the button matches it.
                    v.setSelected(playerListener.isFullscreen());
                }
            }
        });
        fullscreenButton.setSelected(playerListener != null && playerListener.isFullscreen());
        root.addView(fullscreenButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // Applies an address given before the view existed; once it has prepared, onPrepared runs.
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        return root;
    }

    @Override
    public void onPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops playback before the views are dropped. After this, setTitle and setVideoUrl only
        // store their values until a new view is made.
        release();
        videoView = null;
        titleView = null;
        super.onDestroyView();
    }
}
