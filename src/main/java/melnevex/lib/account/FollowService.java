/*
 * Follow changes are sent to the shop service, one request per call. Each public method only picks
 * an HTTP method and a type segment and passes them to send. send builds the URL with followUrl,
 * and sends a FollowRequest that carries the current session's access token. It then turns each of
 * the request's callbacks into an ApiResponse for the listener. An expired-token answer is
 * reported with the localized sign-in prompt as its message, in place of the message the callback
 * received.
 */
package melnevex.lib.account;

import android.content.Context;

import java.util.Collections;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.R;
import melnevex.lib.service.UrlService;

/**
 * The user's follows at the shop service: a book, magazine, author, publisher or category is
 * followed with POST and unfollowed with DELETE on
 * {shop}user/{userId}/app/{appCode}/follow/{type}/{code}, with the signed-in user's token. Each call
 * answers the listener once, on the main thread, with the reply or the error's message.
 */
public class FollowService {

    /**
     * These values are the path segment placed after "/follow/", so they must match what the shop
     * service expects. TYPE_ALL is used only by requestFollowAll.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_AUTHOR = "author";
    public static final String TYPE_PUBLISHER = "publisher";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_MAGAZINE = "magazine";

    /**
     * The context argument is not read here. For example, code "B12" and userId 7 give a POST to
     * the shop URL + "user/7/app/{appCode}/follow/book/B12".
     */
    public void followBook(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.POST, TYPE_BOOK, code, userId, listener);
    }

    public void unfollowBook(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_BOOK, code, userId, listener);
    }

    public void followMagazine(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.POST, TYPE_MAGAZINE, code, userId, listener);
    }

    public void unfollowMagazine(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_MAGAZINE, code, userId, listener);
    }

    public void followAuthor(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.POST, TYPE_AUTHOR, code, userId, listener);
    }

    public void unfollowAuthor(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_AUTHOR, code, userId, listener);
    }

    public void followPublisher(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.POST, TYPE_PUBLISHER, code, userId, listener);
    }

    public void unfollowPublisher(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_PUBLISHER, code, userId, listener);
    }

    public void followCategory(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.POST, TYPE_CATEGORY, code, userId, listener);
    }

    /*
     * The requests of the following list: the item tapped there leaves the user's follows (the
     * list removes its row when the answer is a success).
     */

    public void requestFollowAll(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        // The "all" segment makes the URL end in "/follow/all/{code}", so the request names no
        // single item type.
        send(HttpMethod.DELETE, TYPE_ALL, code, userId, listener);
    }

    public void requestFollowCategory(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_CATEGORY, code, userId, listener);
    }

    public void requestFollowAuthor(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_AUTHOR, code, userId, listener);
    }

    public void requestFollowPublisher(Context context, ApiCallback.Listener<UserFollowInfo> listener, String code, int userId) {
        send(HttpMethod.DELETE, TYPE_PUBLISHER, code, userId, listener);
    }

    /** The URL of one follow. */
    static String followUrl(String type, String code, int userId) {
        // The app code is read from MelnevexConfig on every call. userId is an int and is inserted
        // as is, so 0 gives "user/0/".
        return UrlService.getUrlShopService() + "user/" + userId + "/app/" + MelnevexConfig.getInstance().getAppCode()
                + "/follow/" + type + "/" + code;
    }

    private void send(HttpMethod method, String type, String code, int userId,
                      final ApiCallback.Listener<UserFollowInfo> listener) {
        // A new FollowRequest is built for every call. Its Authorization header therefore holds
        // whatever token the session has at the moment of sending.
        new FollowRequest(method, followUrl(type, code, userId)).enqueue(new ApiCallback<UserFollowInfo>() {
            @Override
            public void onComplete(UserFollowInfo result) {
                // A successful reply reaches the listener with its data and a null message.
                listener.onResponse(ApiResponse.success(result, null));
            }

            @Override
            public void onCachingBody(UserFollowInfo result) {
                // A cached body is wrapped exactly like a fresh one, so the listener cannot tell
                // the two apart.
                listener.onResponse(ApiResponse.success(result, null));
            }

            @Override
            public void onError(ApiError error) {
                // Failures carry null data, so listeners must check isSuccess before reading
                // getData.
                listener.onResponse(new ApiResponse<UserFollowInfo>(null, error.getMessage(), false));
            }

            @Override
            public void onTokenExpired(String message) {
                // The message is the status code (401): a guest or an expired sign-in reads the
                // sign-in prompt instead.
                listener.onResponse(new ApiResponse<UserFollowInfo>(null, MelnevexConfig.getInstance().getContext().getString(R.string.please_login), false));
            }
        });
    }

    private static class FollowRequest extends BaseRequest<UserFollowInfo> {
        FollowRequest(HttpMethod method, String url) {
            super(UserFollowInfo.class, method, url);
            // The token is read while the request is being built, not when it is sent.
            AuthorInfo token = AccountManager.getInstance().getUserSession().getToken();
            if (token != null) {
                // The header uses the form Token token="<access token>". A session with no token,
                // such as the Guest one, sends the request without an Authorization header.
                setRequestHeaders(Collections.singletonMap(HEADER_AUTHORIZATION, "Token token=\"" + token.getAccessToken() + "\""));
            }
        }
    }
}
