package melnevex.libv3.tracking;

import android.content.Context;
import android.text.TextUtils;

import melnevex.lib.analytic.tracker.EventTracker;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Logs what the user does with a shop item (samples, wish list, library, purchase, sharing,
 * subscriptions) to the event tracker. An event is named by the screen and the action, followed by
 * the item's title when one is set: "shop_sample_play:Title". On the detail screen the library item
 * shown gives the title when none was set.
 */
public class ShopTracker {

    /** The screen the events come from. */
    public enum TrackerScreen {
        SHOP("shop"),
        SHOP_DETAIL("shop_detail");

        private final String eventPrefix;

        TrackerScreen(String eventPrefix) {
            this.eventPrefix = eventPrefix;
        }

        public String getEventPrefix() {
            return eventPrefix;
        }
    }

    private final TrackerScreen screen;
    private String title;
    private UserLibraryInfo libraryInfo;

    public ShopTracker(TrackerScreen screen) {
        this.screen = screen;
    }

    /** The item the next events are about. */
    public ShopTracker setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The user's library entry of the item shown (null when the user does not have it). */
    public ShopTracker setLibraryInfo(UserLibraryInfo libraryInfo) {
        this.libraryInfo = libraryInfo;
        return this;
    }

    public void trackSampleStart(Context context) {
        track(context, "sample_play");
    }

    public void trackSampleStop(Context context) {
        track(context, "sample_stop");
    }

    public void trackMagazineSample(Context context) {
        track(context, "magazine_sample");
    }

    public void trackBookSample(Context context) {
        track(context, "book_sample");
    }

    public void trackAddWishList(Context context) {
        track(context, "wishlist_add");
    }

    public void trackRemoveWishList(Context context) {
        track(context, "wishlist_remove");
    }

    public void trackAddToLibrary(Context context) {
        track(context, "library_add");
    }

    public void trackRemoveFromLibrary(Context context) {
        track(context, "library_remove");
    }

    public void trackPurchase(Context context) {
        track(context, "purchase");
    }

    public void trackSubscribe(Context context) {
        track(context, "subscribe");
    }

    public void trackUnsubscribe(Context context) {
        track(context, "unsubscribe");
    }

    public void trackRead(Context context) {
        track(context, "read");
    }

    public void trackListen(Context context) {
        track(context, "listen");
    }

    /** Sharing through a channel (Facebook, Twitter, Line, Other). */
    public void trackShare(String channel, Context context) {
        track(context, "share_" + channel.toLowerCase(java.util.Locale.US));
    }

    private void track(Context context, String action) {
        String name = screen.getEventPrefix() + "_" + action;
        String item = !TextUtils.isEmpty(title) ? title : libraryInfo != null ? libraryInfo.getTitle() : null;
        if (!TextUtils.isEmpty(item)) {
            name = name + ":" + item;
        }
        EventTracker.getInstance().logEvent(context, name);
    }
}
