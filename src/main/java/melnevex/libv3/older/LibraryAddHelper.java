/*
 * Takes the audio id from the link's last path segment and asks the library API to add it for the
 * signed-in account, then reports the outcome to the callback. Failures found before the request
 * go to the callback at once. Results that arrive after the activity has finished are dropped, so
 * the callback may never be called.
 */
package melnevex.libv3.older;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.ui.listener.AddToLibraryCallback;

/**
 * Adds the free audiobook a widget link points at ("…/audio/{audioId}") to the signed-in user's
 * library.
 */
public class LibraryAddHelper {

    private final Activity activity;

    public LibraryAddHelper(Activity activity) {
        this.activity = activity;
    }

    public void addToLibrary(String widgetUrl, final AddToLibraryCallback callback) {
        String audioId = TextUtils.isEmpty(widgetUrl) ? null : Uri.parse(widgetUrl).getLastPathSegment();
        // With no id or no session, no request is sent and onFailure is called directly, without
        // checking the activity.
        if (TextUtils.isEmpty(audioId) || !ClientMeService.getInstance().getSession().isLoggedIn()) {
            callback.onFailure();
            return;
        }
        ApiClient.Companion.getInstance().getLibraryApi().addToLibrary(ClientMeService.getInstance().getSession().getAccount().getUser(), audioId, 2, new ApiCallback<AudioItemResponse>() {
            @Override
            public void onCachingBody(AudioItemResponse response) {
            }

            @Override
            public void onComplete(AudioItemResponse response) {
                // A reply that arrives after the activity is gone or finishing reaches neither
                // callback method.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Only a true status in the response data counts as success; a null response or
                // null data counts as failure.
                if (response != null && response.getData() != null && response.getData().getStatus()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(@NonNull ApiError error) {
                // Errors and expired tokens both end as a plain failure, and their details are not
                // passed on.
                if (activity != null && !activity.isFinishing()) {
                    callback.onFailure();
                }
            }

            @Override
            public void onTokenExpired(@NonNull String message) {
                if (activity != null && !activity.isFinishing()) {
                    callback.onFailure();
                }
            }
        });
    }
}
