/*
 * Adds and removes the signed-in user's wish-list items. Each public method only picks the HTTP
 * verb and the item type and passes them to send. send builds the URL from the current session,
 * enqueues a request that carries the session's token, and turns each callback outcome into an
 * ApiResponse for the listener. The session token is read separately for the URL and for the
 * header, so both reflect the session at the moment of the call.
 */
package melnevex.lib.account;

import android.content.Context;

import java.util.Collections;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.service.UrlService;

/**
 * The signed-in user's book and magazine wish list at the shop service: an item is added with POST
 * and removed with DELETE on {shop}user/{userId}/app/{appCode}/wishlist/{book|magazine}/{code}.
 * Each call carries the session's access token and answers the listener once, on the main thread,
 * with the reply or the error's message.
 */
public class WishListService {

    public static final String TYPE_BOOK = "book";
    public static final String TYPE_MAGAZINE = "magazine";

    public void AddToMyWishListBook(Context context, ApiCallback.Listener<UserWishListInfo> listener, String code) {
        send(HttpMethod.POST, TYPE_BOOK, code, listener);
    }

    public void RemoveFromMyWishListBook(Context context, ApiCallback.Listener<UserWishListInfo> listener, String code) {
        send(HttpMethod.DELETE, TYPE_BOOK, code, listener);
    }

    public void AddToMyWishListMagazine(Context context, ApiCallback.Listener<UserWishListInfo> listener, String code) {
        send(HttpMethod.POST, TYPE_MAGAZINE, code, listener);
    }

    public void RemoveFromMyWishListMagazine(Context context, ApiCallback.Listener<UserWishListInfo> listener, String code) {
        send(HttpMethod.DELETE, TYPE_MAGAZINE, code, listener);
    }

    /** The URL of one wish-list item of the signed-in user. */
    static String wishListUrl(String type, String code) {
        AuthorInfo token = AccountManager.getInstance().getUserSession().getToken();
        // With no token the user id falls back to -1, so the request still goes out, to a URL
        // under user/-1.
        int userId = token != null ? token.getUserId() : -1;
        return UrlService.getUrlShopService() + "user/" + userId + "/app/" + MelnevexConfig.getInstance().getAppCode()
                + "/wishlist/" + type + "/" + code;
    }

    private void send(HttpMethod method, String type, String code,
                      final ApiCallback.Listener<UserWishListInfo> listener) {
        // The URL is built here, at send time, so a session change between calls is reflected in
        // the next request.
        new WishListRequest(method, wishListUrl(type, code)).enqueue(new ApiCallback<UserWishListInfo>() {
            @Override
            public void onComplete(UserWishListInfo result) {
                listener.onResponse(ApiResponse.success(result, null));
            }

            @Override
            public void onCachingBody(UserWishListInfo result) {
                // A cached body is reported to the listener the same way as a fresh reply: as a
                // success with no message.
                listener.onResponse(ApiResponse.success(result, null));
            }

            @Override
            public void onError(ApiError error) {
                // Failures carry no item. The listener gets the error's message and a false
                // success flag, so callers tell the cases apart by that flag, not by a null
                // result.
                listener.onResponse(new ApiResponse<UserWishListInfo>(null, error.getMessage(), false));
            }

            @Override
            public void onTokenExpired(String message) {
                // An expired token is reported like any other failure, with the message the
                // callback received.
                listener.onResponse(new ApiResponse<UserWishListInfo>(null, message, false));
            }
        });
    }

    private static class WishListRequest extends BaseRequest<UserWishListInfo> {
        WishListRequest(HttpMethod method, String url) {
            super(UserWishListInfo.class, method, url);
            AuthorInfo token = AccountManager.getInstance().getUserSession().getToken();
            // Without a token no Authorization header is added at all.
            if (token != null) {
                setRequestHeaders(Collections.singletonMap(HEADER_AUTHORIZATION, "Token token=\"" + token.getAccessToken() + "\""));
            }
        }
    }
}
