// Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK, share). No Facebook app
// or share page can be reached from this build, so a share ends as cancelled: the registered
// callback hears onCancel on the main thread. The last content shown is kept for tests to read.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private static ShareLinkContent lastShown;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
        final FacebookCallback<Sharer.Result> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCancel();
            }
        });
    }

    /** The content of the last share shown (tests). */
    public static ShareLinkContent getLastShown() {
        return lastShown;
    }
}
