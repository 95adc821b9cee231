/*
 * Fetches the magazine subscriptions of the current account and stores their list in user data.
 * This is the same endpoint that AccountSyncManager.refreshToken calls. setCode stores an
 * upper-cased code in user data. The private notify helpers pass results on to an optional
 * LoginResultCallback set through setResponseCallback. Failures reach the listener and are also
 * shown as a toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.LoginResultCallback;
import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.ItemRequest;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResult;

public class SubscribeRequest {

    private SettingsStore handler;

    public interface SubscribeListener{
        void onSuccess(ItemRequest response);
        void onError(ApiError error);
    }

    private LoginResultCallback<ItemRequest> responseCallback;

    public static SubscribeRequest create(){
        return new SubscribeRequest();
    }

    /**
     * Forwards only when a response callback has been set. Otherwise the result is dropped.
     */
    private void notifyError(ApiError error){
        if(responseCallback!=null) responseCallback.onFailure(error);
    }
    private void notifySuccess(ItemRequest response){
        if(responseCallback!=null) responseCallback.onSuccess(response);
    }

    /**
     * The code is stored upper-cased, so "ab12" is kept as "AB12". A null code throws a
     * NullPointerException.
     */
    public void setCode(String code) {
        ClientMeService.getInstance().getAccount().getUserData().setCode(code.toUpperCase());
    }

    public SubscribeRequest setResponseCallback(LoginResultCallback<ItemRequest> callback) {
        this.responseCallback = callback;
        return this;
    }

    public SubscribeRequest setHandler(SettingsStore handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Unlike the other request classes, this returns nothing, so it ends a call chain.
     */
    public void subscribe(final Context context, final SubscribeRequest.SubscribeListener listener) {
        final AuthorInfo authorInfo = ClientMeService.getInstance().getAccount().getUserData().getAuthorInfo();
        ApiClient.Companion.getInstance().getAccountService().getMagazineSubscriptions(authorInfo, new ApiCallback<ItemRequest>() {
            @Override
            public void onCachingBody(ItemRequest response) {
                // The listener runs before the list is stored in user data.
                listener.onSuccess(response);
                // The cast requires the data to be a MagazineSubscriptionResult, otherwise a
                // ClassCastException is thrown.
                ClientMeService.getInstance().getAccount().getUserData().setMagazineSubscriptions(((MagazineSubscriptionResult) response.getData()).getList());
            }

            @Override
            public void onTokenExpired(String newAccessToken) {

            }

            @Override
            public void onError(ApiError error) {
                // The listener is told before the prefixed toast. User data is left unchanged.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "SubscribeInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(ItemRequest response) {
                listener.onSuccess(response);
                ClientMeService.getInstance().getAccount().getUserData().setMagazineSubscriptions(((MagazineSubscriptionResult) response.getData()).getList());
            }
        });
    }
}
