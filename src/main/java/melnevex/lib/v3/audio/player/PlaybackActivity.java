/*
 * Shows the player screen for the current PlaybackSession and drives the music service from it;
 * with no session the screen closes at once. onCreate builds the views in code, lists the
 * session's chapters and starts MusicService. From then on every control and update() reach the
 * running service through MusicService.getInstance() and do nothing while it returns null. A
 * refresh posted in onResume and listener callbacks both funnel into update(); onPause stops the
 * refresh and detaches the listener.
 */
package melnevex.lib.v3.audio.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melnevex.lib.audio.download.PlaybackSession;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;

/**
 * The audiobook player screen: the book of the current session, its chapters (tap to play one),
 * play/pause, previous/next and the position in the chapter. It starts the music service, which
 * plays the session.
 */
public class PlaybackActivity extends AppCompatActivity implements MusicService.Listener {
    /**
     * Polling period in milliseconds for the position, time text and button state, so these move
     * even when no listener callback arrives.
     */
    private static final long REFRESH_MS = 500;

    /**
     * Bound to the main looper, so both the polling refresh and the listener callbacks run
     * update() on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private TextView chapterView;
    private TextView timeView;
    private SeekBar seekBar;
    private Button playButton;
    private ListView chapterList;
    /**
     * True while the finger is on the seek bar; update() then leaves its progress alone so the
     * polling does not pull the thumb back mid-drag.
     */
    private boolean seeking;

    /**
     * Reposts itself after each update, so once onResume posts it, it runs every REFRESH_MS until
     * onPause removes it.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaybackSession session = PlaybackSession.getCurrent();
        // Without a session there is nothing to show, so no views are built; update() checks
        // playButton for null to cover this case.
        if (session == null) {
            finish();
            return;
        }
        setContentView(buildLayout());
        titleView.setText(session.getBook() != null ? session.getBook().getTitle() : "");
        List<String> titles = new ArrayList<>();
        for (AudioChapterInfo chapter : session.getChapters()) {
            // A chapter without a title is listed by its chapter number; the list keeps the
            // session's chapter order, so a tapped position is the index passed to playChapter.
            titles.add(chapter.getTitle() != null ? chapter.getTitle() : String.valueOf(chapter.getChapter()));
        }
        chapterList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // Only starts the service; the controls find its instance later through getInstance().
        startService(new Intent(this, MusicService.class));
    }

    private View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. density 2.0 gives 32 px of padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(this);
        titleView.setTextSize(20);
        root.addView(titleView);
        chapterView = new TextView(this);
        root.addView(chapterView);

        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek is sent once, when the finger lifts; the progress is in milliseconds
                // because update() sets the bar's max to the duration.
                seeking = false;
                MusicService service = MusicService.getInstance();
                if (service != null) {
                    service.seekTo(bar.getProgress());
                }
            }
        });
        root.addView(seekBar);
        timeView = new TextView(this);
        root.addView(timeView);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button previous = new Button(this);
        previous.setText("|<");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService service = MusicService.getInstance();
                if (service != null) {
                    service.previous();
                }
            }
        });
        playButton = new Button(this);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService service = MusicService.getInstance();
                if (service == null) {
                    return;
                }
                // Chooses pause or play from the service's current state; the button text follows
                // on the next update.
                if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.play();
                }
            }
        });
        Button next = new Button(this);
        next.setText(">|");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService service = MusicService.getInstance();
                if (service != null) {
                    service.next();
                }
            }
        });
        buttons.addView(previous);
        buttons.addView(playButton);
        buttons.addView(next);
        root.addView(buttons);

        chapterList = new ListView(this);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicService service = MusicService.getInstance();
                if (service != null) {
                    service.playChapter(position);
                }
            }
        });
        // Zero height with weight 1 lets the chapter list take all remaining vertical space below
        // the controls.
        root.addView(chapterList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        // Stops polling and detaches the listener while the screen is not shown; update()
        // reattaches it after the next resume.
        handler.removeCallbacks(refresh);
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.setListener(null);
        }
        super.onPause();
    }

    @Override
    public void onPlaybackChanged() {
        // The callback may arrive off the main thread, so the view work is posted to the main
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    private void update() {
        if (playButton == null) {
            return;
        }
        MusicService service = MusicService.getInstance();
        if (service == null) {
            playButton.setText(">");
            return;
        }
        // Registers this screen on every update, which reattaches it after onPause cleared the
        // listener.
        service.setListener(this);
        playButton.setText(service.isPlaying() ? "||" : ">");
        AudioChapterInfo chapter = service.getChapter();
        chapterView.setText(chapter != null && chapter.getTitle() != null ? chapter.getTitle() : "");
        // Marks the current chapter's row, using the service's index into the same chapter order
        // as the list.
        chapterList.setItemChecked(service.getChapterIndex(), true);
        int duration = service.getDuration();
        int position = service.getPosition();
        // A negative duration is clamped to 0 so the bar never gets a negative max.
        seekBar.setMax(Math.max(duration, 0));
        if (!seeking) {
            seekBar.setProgress(position);
        }
        timeView.setText(format(position) + " / " + format(duration));
    }

    private static String format(int millis) {
        // Integer division drops the milliseconds, e.g. 125900 ms gives 125 s and the text "2:05".
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
