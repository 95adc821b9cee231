// Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK, share). No Facebook app
// or share page can be reached from this build, so a share ends as cancelled: the registered
// callback hears onCancel on the main thread, unless a test's own call has set a completed share
// (setShareAnswer); then it hears onSuccess with that result. The last content shown is kept for tests.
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
    private static Sharer.Result shareAnswer;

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
        final Sharer.Result answer = shareAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    target.onSuccess(answer);
                } else {
                    target.onCancel();
                }
            }
        });
    }

    /** A test's own completed share (null: cancelled, the default). */
    public static synchronized void setShareAnswer(Sharer.Result answer) {
        shareAnswer = answer;
    }

    /** The content of the last share shown (tests). */
    public static ShareLinkContent getLastShown() {
        return lastShown;
    }
}
