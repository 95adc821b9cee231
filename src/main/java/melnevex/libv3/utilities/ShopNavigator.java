package melnevex.libv3.utilities;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.detailloader.ContentDetailLoader;

/**
 * Opens shop screens by an item's id: the audiobook detail (its player, sample and purchase) or
 * the book detail.
 */
public final class ShopNavigator {

    private ShopNavigator() {
    }

    /** Loads the audiobook and shows its detail; nothing happens without an id or once the activity is finishing. */
    public static void openAudio(FragmentActivity activity, String audioId) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(audioId)) {
            return;
        }
        ContentDetailLoader.create(ContentType.AUDIO, activity).newIdRequest(audioId).load(null);
    }

    /** Loads the book and shows its detail; nothing happens without a code or once the activity is finishing. */
    public static void openBook(FragmentActivity activity, String bookCode) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(bookCode)) {
            return;
        }
        ContentDetailLoader.create(ContentType.BOOK, activity).newIdRequest(bookCode).load(null);
    }
}
