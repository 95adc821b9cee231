package melnevex.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a link on Facebook through the Facebook share dialog. The activity hands its results
 * for the request code to onActivityResult, and the callback then hears how the share ended.
 */
public class FacebookShareHelper {

    private final Activity activity;
    private final int requestCode;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookShareHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * Opens the share dialog for the link, quoting the title and description. Facebook builds the
     * link's preview (and its picture) from the linked page, so the picture URL is not sent.
     */
    public void share(String title, String description, String pictureUrl, Uri link,
                      FacebookCallback<Sharer.Result> callback) {
        String quote = TextUtils.isEmpty(description) ? title
                : TextUtils.isEmpty(title) ? description : title + "\n" + description;
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(link)
                .setQuote(quote)
                .build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, callback, requestCode);
        dialog.show(content);
    }

    /** Passes an activity result on; true when it was this share's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
