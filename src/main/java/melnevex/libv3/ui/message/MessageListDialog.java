/*
 * Builds the notification list dialog in code and fills it from the list passed to newInstance, or
 * from MessageStore when none was passed. The adapter holds that same list object, so open can set
 * a read flag, save the list and call notifyDataSetChanged to redraw the row in regular type. The
 * listener hears when the dialog starts and when it is dismissed, and gets the new unread count
 * and the list after each first read. It also receives the shop links, while any other link goes
 * to an ACTION_VIEW intent.
 */
package melnevex.libv3.ui.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.libv3.R;

/**
 * The user's notifications, in the order the server sent them, unread ones in bold.
 * Tapping one marks it read (kept with MessageStore, where the next load carries the mark over),
 * tells the listener the new unread count and the list, and opens what it links to: a shop item
 * through the listener, any other link in the browser.
 */
public class MessageListDialog extends DialogFragment {

    /**
     * Set directly by newInstance, not through fragment arguments; onCreate fills it from the
     * store when it is null.
     */
    private ListNotificationInfo notifications;
    /**
     * May be null; then nothing is reported and shop links open nothing.
     */
    private MessageListener listener;
    private NotificationAdapter adapter;

    public MessageListDialog() {
    }

    public static MessageListDialog newInstance(ListNotificationInfo notifications, MessageListener listener) {
        MessageListDialog dialog = new MessageListDialog();
        dialog.notifications = notifications;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Without passed notifications the stored ones are used; a null list becomes empty so the
        // adapter and the unread count can iterate it.
        if (notifications == null) {
            notifications = new ListNotificationInfo();
            notifications.setList(MessageStore.loadNotifications(requireContext()));
        }
        if (notifications.getList() == null) {
            notifications.setList(new ArrayList<NotificationsInfo>());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // Opaque white background.
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(context);
        title.setText(R.string.message_list_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(title);
        // Added to the layout before the list and handed to setEmptyView, which shows it only
        // while the adapter is empty.
        TextView empty = new TextView(context);
        empty.setText(R.string.message_list_empty);
        empty.setPadding(0, padding, 0, padding);
        layout.addView(empty);
        ListView listView = new ListView(context);
        // The adapter gets the very list that open marks and saves.
        adapter = new NotificationAdapter(notifications.getList());
        listView.setAdapter(adapter);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position));
            }
        });
        // A height of 0 with weight 1 lets the list take the space left between the title and the
        // close button.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(context);
        close.setText(R.string.profile_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layout.addView(close);
        return layout;
    }

    private static int dp(Context context, int value) {
        // The cast truncates: 16dp at density 1.5 gives 24 px, and 8dp at 1.75 gives 14 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so the listener can hear this more than
        // once.
        if (listener != null) {
            listener.onDialogShown();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reported after the base dismissal, whichever way the dialog closes.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /** Marks the notification read, reports the new count, then opens its link. */
    void open(NotificationsInfo notification) {
        // Only an unread notification changes state, so tapping a read one neither saves nor
        // reports.
        if (!notification.isRead()) {
            notification.setRead(true);
            MessageStore.saveNotifications(requireContext(), notifications.getList());
            adapter.notifyDataSetChanged();
            if (listener != null) {
                // The count is recomputed over the whole list: with 3 unread, tapping one reports
                // "2".
                listener.onUnreadCountChanged(String.valueOf(MessageStore.countUnreadNotifications(notifications.getList())));
                listener.onNotificationsLoaded(notifications);
            }
        }
        String link = notification.getLinkUrl();
        // Without a link, the dialog simply stays open.
        if (link == null || link.isEmpty()) {
            return;
        }
        MessageStore.ContentLink content = MessageStore.parseLink(link);
        // Shop links need the listener; without one nothing opens and the dialog stays.
        if (content != null) {
            if (listener != null) {
                listener.onOpenContent(content.contentType.getIntValue(), content.code, notification.getTitle(),
                        MessageDialog.audioInfo(content));
                dismissAllowingStateLoss();
            }
        } else {
            // Any other link goes to the system as a view intent, and the dialog stays open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Reads the shared list directly and holds no copy of it.
     */
    private static final class NotificationAdapter extends BaseAdapter {
        private final List<NotificationsInfo> items;

        NotificationAdapter(List<NotificationsInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NotificationsInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the notification ids.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView titleView;
            TextView detailView;
            TextView dateView;
            // A recycled row is read back by child position, so the order title, detail, date must
            // match the addView order below.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                titleView = (TextView) row.getChildAt(0);
                detailView = (TextView) row.getChildAt(1);
                dateView = (TextView) row.getChildAt(2);
            } else {
                Context context = parent.getContext();
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = dp(context, 8);
                row.setPadding(0, padding, 0, padding);
                titleView = new TextView(context);
                detailView = new TextView(context);
                dateView = new TextView(context);
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                row.addView(titleView);
                row.addView(detailView);
                row.addView(dateView);
            }
            NotificationsInfo item = items.get(position);
            titleView.setText(item.getTitle());
            // The typeface is set on every bind because a recycled row may still be bold from an
            // unread item.
            titleView.setTypeface(item.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
            detailView.setText(item.getDetail());
            dateView.setText(item.getSendDate());
            return row;
        }
    }
}
