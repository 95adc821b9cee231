/*
 * Runs a dialog in one of two modes, chosen by whether setContent was called before it is shown.
 * In message mode, onCreateView fills queue from the unread stored app messages, then the user's,
 * and shows the first at once. fetchMessages then asks the server for newer ones: each
 * MessagesCallback merges its page into the store and appends unread messages not yet queued, and
 * loaded shows one when every request has answered and nothing is on screen. showNext pops the
 * queue and markRead writes the read mark into the stores, so a later merge never queues that
 * message again. In notice mode no messages are loaded and Open calls the host.
 */
package melnevex.libv3.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.payment.ApiClient;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * Shows the messages the user has not read yet, one at a time, newest first, and marks
 * each one read as it is shown. It first fetches the messages newer than the newest one kept
 * (app messages, and the user's own when signed in; with latestOnly, only those marked for
 * automatic display) and keeps them with MessageStore. A message's link opens its shop item
 * through the main activity, or the web page. setContent shows a pushed notice instead: free
 * reading (freemium) or a package.
 */
public class MessageDialog extends DialogFragment {

    /**
     * Page size sent with both message requests.
     */
    private static final int PAGE_LENGTH = 20;

    private boolean latestOnly;
    /**
     * Receives content, freemium and package actions; when null, shop links fall back to the
     * browser and the notice hides Open.
     */
    private FragmentArgs host;
    /**
     * Given by the constructor, or taken from getActivity in onCreate when the empty constructor
     * was used.
     */
    private Activity activity;
    /**
     * Set only by setContent; it switches onCreateView, openCurrent and the Open button to the
     * notice.
     */
    private boolean hasContent;
    private boolean contentFreemium;
    private String contentPackageId;

    /**
     * Unread messages waiting to be shown, in arrival order: stored app ones, stored user ones,
     * then whatever each fetch adds.
     */
    private final List<MessageInfo> queue = new ArrayList<>();
    /**
     * The message on screen; null before the first one and after the queue ran out.
     */
    private MessageInfo current;
    /**
     * Requests still unanswered; loaded counts it down.
     */
    private int pendingLoads;

    private TextView titleView;
    private TextView dateView;
    private ImageView imageView;
    private TextView bodyView;
    private View openButton;
    private View nextButton;

    /**
     * Leaves host null and latestOnly false.
     */
    public MessageDialog() {
    }

    public MessageDialog(boolean latestOnly, FragmentArgs host, Activity activity) {
        this.latestOnly = latestOnly;
        this.host = host;
        this.activity = activity;
    }

    /** Shows a pushed notice instead of the stored messages. */
    public void setContent(boolean isFreemium, String packageId) {
        hasContent = true;
        contentFreemium = isFreemium;
        contentPackageId = packageId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        titleView = view.findViewById(R.id.message_title);
        dateView = view.findViewById(R.id.message_date);
        imageView = view.findViewById(R.id.message_image);
        bodyView = view.findViewById(R.id.message_body);
        openButton = view.findViewById(R.id.message_open);
        nextButton = view.findViewById(R.id.message_next);
        openButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        view.findViewById(R.id.message_close).setOnClickListener(clickListener);
        // Notice mode skips both the stored messages and the fetch.
        if (hasContent) {
            showNotice();
        } else {
            // Stored unread messages are shown before the fetch, so the dialog has content without
            // waiting; with none, showNext shows the empty text and loaded fills it in later.
            queue.addAll(MessageStore.unread(MessageStore.loadMessages(activity, false)));
            if (isLoggedIn()) {
                queue.addAll(MessageStore.unread(MessageStore.loadMessages(activity, true)));
            }
            showNext();
            fetchMessages();
        }
        return view;
    }

    /**
     * A field initializer, so the listener exists before onCreateView attaches it to the buttons.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.message_close) {
                dismissAllowingStateLoss();
            } else if (id == R.id.message_next) {
                showNext();
            } else if (id == R.id.message_open) {
                openCurrent();
            }
        }
    };

    private static boolean isLoggedIn() {
        return ClientMeService.getInstance().getSession().isLoggedIn();
    }

    /** The pushed notice; Open turns free reading on, or opens the user's packages. */
    private void showNotice() {
        nextButton.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        titleView.setText(contentFreemium ? R.string.message_freemium_title : R.string.message_package_title);
        bodyView.setText(contentFreemium ? getString(R.string.message_freemium_body)
                : getString(R.string.message_package_body) + (TextUtils.isEmpty(contentPackageId) ? "" : " (" + contentPackageId + ")"));
        // Open is hidden without a host, because openCurrent calls host methods in this mode.
        openButton.setVisibility(host == null ? View.GONE : View.VISIBLE);
    }

    /** Shows the next unread message and marks it read; with none left, says so. */
    private void showNext() {
        // With the queue empty, only the close button stays usable.
        if (queue.isEmpty()) {
            current = null;
            titleView.setText(R.string.message_none);
            dateView.setText("");
            bodyView.setText("");
            imageView.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            return;
        }
        // Taking from the head keeps queue order; the message is marked read as soon as it is
        // shown, not when it is opened.
        current = queue.remove(0);
        titleView.setText(current.getTitle());
        dateView.setText(current.getDate());
        bodyView.setText(current.getBody());
        if (!TextUtils.isEmpty(current.getImageUrl())) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(current.getImageUrl()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        openButton.setVisibility(TextUtils.isEmpty(current.getLinkUrl()) ? View.GONE : View.VISIBLE);
        // Next appears only while more messages wait; loaded updates it when a fetch adds some.
        nextButton.setVisibility(queue.isEmpty() ? View.GONE : View.VISIBLE);
        markRead(current);
    }

    private void markRead(MessageInfo message) {
        // Both stores are searched because the message may come from either; the user store is
        // skipped when logged out.
        for (boolean userMessages : new boolean[]{false, true}) {
            if (userMessages && !isLoggedIn()) {
                continue;
            }
            List<MessageInfo> stored = MessageStore.loadMessages(activity, userMessages);
            for (MessageInfo info : stored) {
                // Matches on id and sender id; only the first match is changed, and the whole list
                // is written back.
                if (info.getId() == message.getId() && info.getSenderId() == message.getSenderId()) {
                    info.setRead(true);
                    MessageStore.saveMessages(activity, userMessages, stored);
                    break;
                }
            }
        }
        // Also marks the in-memory object, which is separate from the copies parsed from the
        // store.
        message.setRead(true);
    }

    private void fetchMessages() {
        final List<MessageInfo> storedApp = MessageStore.loadMessages(activity, false);
        // Set to 1 for the app request, and raised to 2 only when the user request is also made.
        pendingLoads = 1;
        ApiClient.Companion.getInstance().getMessageApi().getGuestMessages(ApiConstants.APP_CODE, newestId(storedApp), "n",
                PAGE_LENGTH, latestOnly, new MessagesCallback(false));
        if (isLoggedIn()) {
            AuthorInfo author = ClientMeService.getInstance().getSession().getAuthorInfo();
            List<MessageInfo> storedUser = MessageStore.loadMessages(activity, true);
            pendingLoads++;
            ApiClient.Companion.getInstance().getMessageApi().getMemberMessages(ApiConstants.APP_CODE,
                    author.getMelnevexNumericId(), author.getAccessToken(), newestId(storedUser), "n", PAGE_LENGTH, 2,
                    latestOnly, new MessagesCallback(true));
        }
    }

    private static String newestId(List<MessageInfo> stored) {
        // Stored lists are kept highest id first, so index 0 is the newest: ids [42, 17] give
        // "42", and an empty store gives "0".
        return stored.isEmpty() ? "0" : String.valueOf(stored.get(0).getId());
    }

    private final class MessagesCallback implements ApiCallback<GetMessageCore> {
        private final boolean userMessages;

        MessagesCallback(boolean userMessages) {
            this.userMessages = userMessages;
        }

        @Override
        public void onComplete(GetMessageCore core) {
            // A missing activity or an empty response skips the merge, but loaded still runs so
            // the count goes down.
            if (activity != null && core != null && core.getData() != null && core.getData().getList() != null) {
                // Merging keeps read marks set earlier, including those written by markRead, so
                // messages already shown are not queued again.
                List<MessageInfo> merged = MessageStore.merge(MessageStore.loadMessages(activity, userMessages),
                        core.getData().getList());
                MessageStore.saveMessages(activity, userMessages, merged);
                for (MessageInfo info : MessageStore.unread(merged)) {
                    // contains also checks the message on screen, so a message that came both from
                    // the store and from the fetch is not shown twice.
                    if (!contains(info)) {
                        queue.add(info);
                    }
                }
            }
            loaded();
        }

        @Override
        public void onCachingBody(GetMessageCore core) {
        }

        @Override
        public void onError(ApiError error) {
            // Errors and an expired token count as answered, so the count still reaches zero.
            loaded();
        }

        @Override
        public void onTokenExpired(String message) {
            loaded();
        }
    }

    private boolean contains(MessageInfo message) {
        if (current != null && current.getId() == message.getId() && current.getSenderId() == message.getSenderId()) {
            return true;
        }
        for (MessageInfo info : queue) {
            if (info.getId() == message.getId() && info.getSenderId() == message.getSenderId()) {
                return true;
            }
        }
        return false;
    }

    private void loaded() {
        pendingLoads--;
        // Shows a message only once every request has answered and nothing is on screen. For
        // example, when logged in, pendingLoads goes from 2 to 1 with no change, then from 1 to 0,
        // which shows the first queued message.
        if (pendingLoads <= 0 && current == null && !queue.isEmpty() && titleView != null) {
            showNext();
        } else if (nextButton != null && current != null) {
            nextButton.setVisibility(queue.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void openCurrent() {
        // Notice mode: Open is only visible with a host, so host is set here.
        if (hasContent) {
            if (contentFreemium) {
                host.onFreemiumStateChanged(true);
            } else {
                host.onOpenMyPackages();
            }
            dismissAllowingStateLoss();
            return;
        }
        // Nothing to open when no message is shown or it has no link.
        if (current == null || TextUtils.isEmpty(current.getLinkUrl())) {
            return;
        }
        openLink(activity, host, current.getLinkUrl(), current.getTitle());
        dismissAllowingStateLoss();
    }

    /** Opens a message link: a shop item through the main activity, any other link in the browser. */
    static void openLink(Activity activity, FragmentArgs host, String link, String title) {
        MessageStore.ContentLink content = MessageStore.parseLink(link);
        if (content != null && host != null) {
            host.onOpenContent(content.contentType.getIntValue(), content.code, title, audioInfo(content));
        } else if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /** The audio book a link opens (the player finds it by its link), or null for other content. */
    static AudioBookInfo audioInfo(MessageStore.ContentLink content) {
        // Only audio content gets an info object, and it carries just a link path built from the
        // app id and the code, so code 55 ends in /audio/55; MessageListDialog uses this too.
        if (content.contentType != ContentType.AUDIO) {
            return null;
        }
        AudioBookInfo info = new AudioBookInfo();
        info.setLinkUrl("/app/" + ApiConstants.appId + "/audio/" + content.code);
        return info;
    }
}
