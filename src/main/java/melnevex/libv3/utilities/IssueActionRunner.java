/*
 * Holds one issue's identity and turns each user action into an intent or an API call. Every share
 * path goes through loadShareLink, which builds a shop link locally for non-audio items or fetches
 * one from the share API for audiobooks. It hands that link to a callback that opens a chooser or
 * a named app. Reviews and rating always open the detail page, and the wish list does too for
 * non-audio items; isAudio picks the branch in loadShareLink and addToWishlist.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import common.util.callback.Callbacks.ResultCallback;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.payment.ApiClient;
import melnevex.libv3.R;

/**
 * Runs the item actions of one issue (share, wish list, reviews, rating, report) from its issue
 * code, head code and content type value. Audiobooks use the audio API; other items share a shop
 * link and open their detail page for the wish list, reviews and rating.
 */
public class IssueActionRunner {

    private final Activity activity;
    private final String issueCode;
    private final String headCode;
    /**
     * Compared with ContentType int values and also written as a plain number into the report
     * text.
     */
    private final int contentType;

    public IssueActionRunner(Activity activity, String issueCode, String headCode, int contentType) {
        this.activity = activity;
        this.issueCode = issueCode;
        this.headCode = headCode;
        this.contentType = contentType;
    }

    private boolean isAudio() {
        return contentType == ContentType.AUDIO.getIntValue();
    }

    // ---- sharing ----

    public void share() {
        // Goes through the system chooser rather than a named app.
        shareOther();
    }

    public void shareFacebook() {
        // Each named share passes the app's package and a web URL prefix; the encoded link is
        // appended to that prefix only when the app is missing.
        shareTo("com.facebook.katana", "http://www.facebook.com/sharer.php?u=");
    }

    public void shareTwitter() {
        shareTo("com.twitter.android", "https://twitter.com/intent/tweet?text=");
    }

    public void shareLine() {
        shareTo("jp.naver.line.android", "https://line.me/R/msg/text/?");
    }

    public void shareOther() {
        loadShareLink(new ResultCallback<String>() {
            @Override
            public void onResult(String link) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, link);
                // A null chooser title leaves the title to the system.
                activity.startActivity(Intent.createChooser(send, null));
            }
        });
    }

    /** Sends the link to the given app; where it isn't installed, opens its web share page. */
    private void shareTo(final String packageName, final String webShareUrl) {
        loadShareLink(new ResultCallback<String>() {
            @Override
            public void onResult(String link) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, link);
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is not installed, which triggers the web
                // fallback below.
                send.setPackage(packageName);
                try {
                    activity.startActivity(send);
                } catch (ActivityNotFoundException e) {
                    // Uri.encode escapes characters such as ?, & and / so the whole link stays one
                    // value at the end of the prefix.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webShareUrl + Uri.encode(link))));
                }
            }
        });
    }

    /** The share link: the audio API's for audiobooks, else the shop link of the issue. */
    private void loadShareLink(final ResultCallback<String> callback) {
        // Returns with no callback when the activity is gone or there is no issue code, so the
        // share action does nothing.
        if (!AudioUtils.isActivityValid(activity) || TextUtils.isEmpty(issueCode)) {
            return;
        }
        // Non-audio links are delivered at once on the calling thread; an empty link, from a
        // content type buildIssueLink does not map, means no callback.
        if (!isAudio()) {
            String link = buildIssueLink();
            if (!TextUtils.isEmpty(link)) {
                callback.onResult(link);
            }
            return;
        }
        ApiClient.getInstance().getShareApi().getShareInfo(issueCode, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onComplete(ShareInfoResponse response) {
                // The activity is checked again because it may have finished while the request was
                // running; errors and token expiry are ignored, so a failed fetch shares nothing.
                if (response != null && response.getData() != null && AudioUtils.isActivityValid(activity)) {
                    callback.onResult(response.getData().getLinkUrl());
                }
            }

            @Override
            public void onError(@NonNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NonNull String token) {
            }
        });
    }

    /**
     * Magazine and newspaper share one shop path. For example, a book with issue code 123 gives
     * the scheme, "://shop/", the book path string and "/issue?id=123".
     */
    private String buildIssueLink() {
        int path;
        if (contentType == ContentType.BOOK.getIntValue()) {
            path = R.string.shop_path_book;
        } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            path = R.string.shop_path_magazine;
        } else if (contentType == ContentType.DISNEYBOOK.getIntValue()) {
            path = R.string.shop_path_disney;
        } else {
            return "";
        }
        return ApiConstants.scheme + "://shop/" + activity.getString(path) + "/issue?id=" + issueCode;
    }

    // ---- wish list, reviews, rating, report ----

    /** Audiobooks are added through the audio wish list; other items open their detail page, which holds the wish button. */
    public void addToWishlist() {
        if (!isAudio()) {
            openDetail();
            return;
        }
        // Login is checked before the access token and numeric id are read from the auth info.
        if (!ClientMeService.getInstance().getProfileService().isLoggedIn()) {
            Toast.makeText(activity, activity.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
            return;
        }
        String token = ClientMeService.getInstance().getAuth().getAuthorInfo().getAccessToken();
        int userId = ClientMeService.getInstance().getAuth().getAuthorInfo().getMelnevexNumericId();
        // issueCode is parsed as an int, so a non-numeric code throws NumberFormatException before
        // any request is sent.
        ApiClient.getInstance().getWishListApi().addToWishList(token, 2, userId, ApiConstants.DEFAULT_PARAM, Integer.parseInt(issueCode), new ApiCallback<AudioItemResponse>() {
            @Override
            public void onCachingBody(AudioItemResponse response) {
            }

            @Override
            public void onComplete(AudioItemResponse response) {
                if (AudioUtils.isActivityValid(activity)) {
                    // Success needs a response, its data and a true status; anything else shows
                    // the failure text.
                    Toast.makeText(activity, response != null && response.getData() != null && response.getData().getStatus() ? "Add Wishlist Success" : "Connect to service not success.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NonNull ApiError error) {
                if (AudioUtils.isActivityValid(activity)) {
                    Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenExpired(@NonNull String token) {
            }
        });
    }

    /** Reviews and ratings are on the item's detail page. */
    public void openReviews() {
        openDetail();
    }

    public void rate() {
        openDetail();
    }

    /** Sends a report on the issue through an app the user picks. */
    public void report() {
        // Unlike the share paths, the report is still sent when the issue code is empty.
        if (!AudioUtils.isActivityValid(activity)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "Report: " + issueCode);
        // headCode is added in parentheses only when present, as in "Issue 123 (H1), content type
        // 5".
        send.putExtra(Intent.EXTRA_TEXT, "Issue " + issueCode + (TextUtils.isEmpty(headCode) ? "" : " (" + headCode + ")")
                + ", content type " + contentType);
        activity.startActivity(Intent.createChooser(send, null));
    }

    private void openDetail() {
        // The wish list for non-audio items, reviews and rating all reach the detail page here,
        // using the issue code and content type the runner was built with.
        AudioActions.openIssue(issueCode, null, 0, activity, contentType, false);
    }
}
