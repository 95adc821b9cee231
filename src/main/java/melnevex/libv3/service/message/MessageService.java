package melnevex.libv3.service.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Observable;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.payment.ApiClient;
import melnevex.libv3.ui.message.MessageStore;

/**
 * The unread-message count of the main screen's badge: the app messages the server has after the
 * newest one kept on the device, plus the kept messages (the app's, and the signed-in user's) not
 * read yet. refreshCount asks the server again; observers hear the new count (an Integer) on the
 * main thread. A failed request keeps the last count.
 */
public class MessageService extends Observable {

    private static MessageService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int count;

    public static synchronized MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    /** The last count worked out; 0 before the first answer. */
    public synchronized int getCount() {
        return count;
    }

    /** Asks the server for the number of new app messages and works the badge count out again. */
    public void refreshCount() {
        final Context context = MelnevexConfig.getInstance().getContext();
        if (context == null) {
            return;
        }
        List<MessageInfo> appMessages = MessageStore.loadMessages(context, false);
        int newestId = appMessages.isEmpty() ? 0 : appMessages.get(0).getId();
        ApiClient.Companion.getInstance().messageApi().getCountNewMessage(ApiConstants.APP_CODE, newestId,
                new ApiCallback<GetCountNewMessageCore>() {
                    @Override
                    public void onComplete(GetCountNewMessageCore result) {
                        int fresh = result != null && result.getData() != null ? result.getData().getValue() : 0;
                        setCount(fresh + countUnreadKept(context));
                    }

                    @Override
                    public void onCachingBody(GetCountNewMessageCore result) {
                    }

                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onTokenExpired(String message) {
                    }
                });
    }

    private int countUnreadKept(Context context) {
        int unread = MessageStore.unread(MessageStore.loadMessages(context, false)).size();
        if (AccountManager.getInstance().isLoggedIn()) {
            unread += MessageStore.unread(MessageStore.loadMessages(context, true)).size();
        }
        return unread;
    }

    private void setCount(final int newCount) {
        synchronized (this) {
            count = newCount;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(newCount);
            }
        });
    }
}
