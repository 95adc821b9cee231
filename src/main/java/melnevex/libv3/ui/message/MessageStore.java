package melnevex.libv3.ui.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.net.Uri;

import melnevex.lib.UserPreferences;
import melnevex.lib.account.AccountManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;

/**
 * The messages and notifications kept on the device, as JSON lists in the preferences the main
 * activity reads: app messages under "key_app_message" in the default preferences, the user's
 * messages under "key_user_message" and the user's notifications under
 * "key_offline_notification" in the user's preferences. Message lists are kept newest first (the
 * main activity asks the server for messages newer than the first one), and a read mark, once
 * set, survives every later load.
 */
public final class MessageStore {

    public static final String KEY_APP_MESSAGE = "key_app_message";
    public static final String KEY_USER_MESSAGE = "key_user_message";
    public static final String KEY_OFFLINE_NOTIFICATION = "key_offline_notification";

    private static final Type MESSAGE_LIST = new TypeToken<List<MessageInfo>>() {
    }.getType();
    private static final Type NOTIFICATION_LIST = new TypeToken<List<NotificationsInfo>>() {
    }.getType();

    private MessageStore() {
    }

    static SharedPreferences preferences(Context context, boolean userMessages) {
        return userMessages ? UserPreferences.get(context, AccountManager.getInstance().getUserId())
                : UserPreferences.getDefault(context);
    }

    public static List<MessageInfo> loadMessages(Context context, boolean userMessages) {
        String key = userMessages ? KEY_USER_MESSAGE : KEY_APP_MESSAGE;
        List<MessageInfo> list = parse(preferences(context, userMessages).getString(key, ""), MESSAGE_LIST);
        return list;
    }

    public static void saveMessages(Context context, boolean userMessages, List<MessageInfo> messages) {
        String key = userMessages ? KEY_USER_MESSAGE : KEY_APP_MESSAGE;
        preferences(context, userMessages).edit().putString(key, new Gson().toJson(messages)).apply();
    }

    public static List<NotificationsInfo> loadNotifications(Context context) {
        return parse(preferences(context, true).getString(KEY_OFFLINE_NOTIFICATION, ""), NOTIFICATION_LIST);
    }

    public static void saveNotifications(Context context, List<NotificationsInfo> notifications) {
        preferences(context, true).edit().putString(KEY_OFFLINE_NOTIFICATION, new Gson().toJson(notifications)).apply();
    }

    private static <T> List<T> parse(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<T> list = new Gson().fromJson(json, type);
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The stored list with the fresh messages added: one entry per id (the fresh copy, keeping
     * the stored read mark), newest (highest id) first.
     */
    public static List<MessageInfo> merge(List<MessageInfo> stored, List<MessageInfo> fresh) {
        Map<Integer, MessageInfo> byId = new HashMap<>();
        for (MessageInfo info : stored) {
            byId.put(info.getId(), info);
        }
        for (MessageInfo info : fresh) {
            MessageInfo old = byId.get(info.getId());
            if (old != null && old.isRead()) {
                info.setRead(true);
            }
            byId.put(info.getId(), info);
        }
        List<MessageInfo> merged = new ArrayList<>(byId.values());
        Collections.sort(merged, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo a, MessageInfo b) {
                return Integer.compare(b.getId(), a.getId());
            }
        });
        return merged;
    }

    /** The messages not read yet, in list order. */
    public static List<MessageInfo> unread(List<MessageInfo> messages) {
        List<MessageInfo> unread = new ArrayList<>();
        for (MessageInfo info : messages) {
            if (!info.isRead()) {
                unread.add(info);
            }
        }
        return unread;
    }

    public static int countUnreadNotifications(List<NotificationsInfo> notifications) {
        int unread = 0;
        if (notifications != null) {
            for (NotificationsInfo info : notifications) {
                if (!info.isRead()) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /**
     * The shop content a message link points at ("<scheme>://shop/book/<code>", ".../magazine/...",
     * ".../audio/...", ".../course/...", the code also as an "id" parameter), or null for any other
     * link.
     */
    public static ContentLink parseLink(String link) {
        if (link == null || !link.contains("://shop/")) {
            return null;
        }
        ContentType type;
        if (link.contains("://shop/book")) {
            type = ContentType.BOOK;
        } else if (link.contains("://shop/magazine")) {
            type = ContentType.MAGAZINE;
        } else if (link.contains("://shop/audio")) {
            type = ContentType.AUDIO;
        } else if (link.contains("://shop/course")) {
            type = ContentType.SKILLLANE;
        } else {
            return null;
        }
        Uri uri = Uri.parse(link);
        String code = uri.getQueryParameter("id");
        if (code == null) {
            code = uri.getLastPathSegment();
        }
        return code == null || code.isEmpty() ? null : new ContentLink(type, code);
    }

    /** A content type and the item code a link names. */
    public static final class ContentLink {
        public final ContentType contentType;
        public final String code;

        ContentLink(ContentType contentType, String code) {
            this.contentType = contentType;
            this.code = code;
        }
    }
}
