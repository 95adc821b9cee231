package melnevex.libv3.ui.message;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;

/**
 * What the message list reports to the main activity: the unread count it shows, the content a
 * notification opens, and when it opens and closes.
 */
public interface MessageListener {

    /** The number of unread notifications, as the drawer shows it. */
    void onUnreadCountChanged(String value);

    String getUnreadCount();

    void onDialogDismissed();

    void onDialogShown();

    void onMessageReceived(String platformName);

    /** Opens the content a notification links to (audioBookInfo only for audio books). */
    void onOpenContent(int contentType, String issueCode, String magazineTitle, AudioBookInfo audioBookInfo);

    void onMessageError(String platform, String errorMsg);

    /** The notification list as the dialog holds it now (with the read marks it set). */
    void onNotificationsLoaded(ListNotificationInfo listNotificationInfo);
}
