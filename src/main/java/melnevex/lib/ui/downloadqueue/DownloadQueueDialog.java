/*
 * Builds the download queue dialog in code and keeps it current while it is started. onStart
 * registers the dialog as an EventBus listener and posts a main-thread runnable that calls
 * onChanged once a second. onStop removes both. onChanged rebuilds the rows from the bus's
 * downloading list, its queued list and, in mode 0, its paused list, then notifies the adapter.
 * The adapter draws each row and sends pause, resume or remove for that row's issue code back to
 * the bus.
 */
package melnevex.lib.ui.downloadqueue;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.EventBus;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.libv3.R;

/**
 * The download queue: the item downloading now (with its progress), the items waiting and the
 * paused ones. Each can be paused or resumed and removed; "Start all" resumes every paused item.
 * The list follows the queue while the dialog is open.
 */
public class DownloadQueueDialog extends DialogFragment implements EventBus.Listener {
    private static final String ARG_MODE = "mode";
    private static final String ARG_CANCELABLE = "cancelable";
    /**
     * Polling period of the refresh loop. The progress percentage is read again at this rate even
     * when the bus reports no change.
     */
    private static final long REFRESH_MS = 1000;

    /**
     * Bound to the main looper, so the refresh runnable, and the rebuild it triggers, run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared between onChanged, which clears and refills it, and RowAdapter, which reads it by
     * position. Its order is downloading, then waiting, then paused.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * The colours are read only when views are built. Background and title take them in
     * onCreateView, the row texts in each getView and the buttons in button(). A setter therefore
     * affects only views made after it is called.
     */
    private int primaryColor = Color.rgb(0x15, 0x65, 0xC0);
    private int secondaryColor = Color.GRAY;
    private int backgroundColor = Color.WHITE;
    private int titleColor = Color.BLACK;
    private RowAdapter adapter;

    /**
     * Reposts itself after each run, which forms a loop that lasts until onStop removes it.
     * Without that removal it would keep running after the dialog stops.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            onChanged();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    /**
     * One list entry, holding the request and the state it had when onChanged built the entry.
     */
    private static final class Row {
        final DownloadRequest request;
        final int status;

        Row(DownloadRequest request, int status) {
            this.request = request;
            this.status = status;
        }
    }

    /**
     * status() treats any value other than DOWNLOADING or QUEUED as paused.
     */
    private static final int DOWNLOADING = 0;
    private static final int QUEUED = 1;
    private static final int PAUSED = 2;

    /**
     * Used when the fragment is recreated. With no arguments getMode returns 0, so every request
     * is listed, paused ones included.
     */
    public DownloadQueueDialog() {
    }

    /**
     * @param mode       FeatureFlags.DOWNLOAD_QUEUE_MODE (0) lists every request; other modes
     *                   leave the paused ones out
     * @param cancelable whether back / touching outside closes the dialog
     */
    public DownloadQueueDialog(int mode, boolean cancelable) {
        // The mode is kept in the arguments bundle so that a recreated instance still reads it
        // through getMode.
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        setArguments(args);
        setCancelable(cancelable);
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private int getMode() {
        return getArguments() != null ? getArguments().getInt(ARG_MODE) : 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(backgroundColor);

        TextView title = new TextView(getContext());
        title.setText(R.string.download_queue_title);
        title.setTextSize(20);
        title.setTextColor(titleColor);
        root.addView(title);

        ListView list = new ListView(getContext());
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take the space left between the title and the
        // buttons, so the buttons stay on screen.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button startAll = button("Start all", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list does not change here; it follows once onChanged runs again.
                EventBus.getInstance().startAll();
            }
        });
        Button close = button("Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(startAll);
        buttons.addView(close);
        root.addView(buttons);
        return root;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(primaryColor);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().addListener(this);
        // Posting rather than calling runs the first rebuild on the next pass of the loop, and
        // every second after that.
        handler.post(refresh);
    }

    @Override
    public void onStop() {
        // Stops the loop before unregistering, so no timed rebuild follows the stop.
        handler.removeCallbacks(refresh);
        EventBus.getInstance().removeListener(this);
        super.onStop();
    }

    /** Takes the queue again. */
    @Override
    public void onChanged() {
        // For example, one downloading, two waiting and three paused requests give six rows in
        // mode 0 and three in any other mode. The adapter is null before onCreateView, so an
        // earlier call only fills the rows.
        EventBus bus = EventBus.getInstance();
        rows.clear();
        for (DownloadRequest request : bus.getDownloadingItems()) {
            rows.add(new Row(request, DOWNLOADING));
        }
        for (DownloadRequest request : bus.getQueuedItems()) {
            rows.add(new Row(request, QUEUED));
        }
        if (getMode() == 0) {
            for (DownloadRequest request : bus.getPausedItems()) {
                rows.add(new Row(request, PAUSED));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Falls back to the issue code when there is no controller, no item, or a null or empty reader
     * title.
     */
    private static String title(DownloadRequest request) {
        ViewerItem item = request.getController() != null ? request.getController().getItem() : null;
        if (item != null && item.getDisplayTitleReader() != null && item.getDisplayTitleReader().length() > 0) {
            return item.getDisplayTitleReader();
        }
        return request.getIssueCode();
    }

    /**
     * The percentage is 0 when the request has no controller or item, e.g. "Downloading 0%";
     * otherwise it is the item's current value, e.g. "Downloading 42%".
     */
    private static String status(Row row) {
        switch (row.status) {
            case DOWNLOADING:
                ViewerItem item = row.request.getController() != null ? row.request.getController().getItem() : null;
                return "Downloading " + (item != null ? item.getCurrentContentPercent() : 0) + "%";
            case QUEUED:
                return "Waiting";
            default:
                return "Paused";
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a request's id changes when the rows above it change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is built on every call; convertView is never reused.
            final Row row = rows.get(position);
            LinearLayout view = new LinearLayout(parent.getContext());
            view.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(parent.getContext());
            name.setText(title(row.request));
            name.setTextColor(titleColor);
            TextView state = new TextView(parent.getContext());
            state.setText(status(row));
            state.setTextColor(secondaryColor);
            texts.addView(name);
            texts.addView(state);
            view.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Captured together with the row, so the button acts on the state the row had when it
            // was drawn: a paused row resumes and any other row pauses.
            final String issueCode = row.request.getIssueCode();
            view.addView(button(row.status == PAUSED ? "Resume" : "Pause", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.status == PAUSED) {
                        EventBus.getInstance().resume(issueCode);
                    } else {
                        EventBus.getInstance().pause(issueCode);
                    }
                }
            }));
            view.addView(button("Remove", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels by issue code; the row goes away at the next rebuild.
                    EventBus.getInstance().cancel(issueCode);
                }
            }));
            return view;
        }
    }
}
