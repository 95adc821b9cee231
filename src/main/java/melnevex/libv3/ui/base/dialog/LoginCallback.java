/*
 * Receives the result of the account sync that RedeemCallback.onCachingBody starts after a
 * successful redeem, and turns it into login state and user feedback. Each outcome first hides the
 * loading dialog owned by RedeemCallback. On success it sets the logged-in and synced flags, may
 * switch syncing on, shows a success dialog and notifies the owning SpecialCodeDialog. An error or
 * an expired token marks the user as logged out.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.res.Resources;

import app.config.FeatureFlags;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.StatusInfo;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.service.account.AccountSyncManager;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * Handles the account sync that follows a successful redeem.
 */
class LoginCallback implements AccountSyncManager.AccountSyncListener {
	/**
	 * Source of the loading dialog, the code dialog and the submitted name and code;
	 * LoginConfirmAction also reaches the dialog through it.
	 */
	final RedeemCallback redeemCallback;
	final Resources resources;
	/**
	 * Kept so the success dialog can show the server's user message from the redeem response.
	 */
	final SuccessResponse response;

	LoginCallback(RedeemCallback redeemCallback, Resources resources, SuccessResponse response) {
		this.redeemCallback = redeemCallback;
		this.resources = resources;
		this.response = response;
	}

	@Override
	public void onError(ApiError error) {
		redeemCallback.loading.hide();
		FeatureFlags.IS_LOGGED_IN = false;
	}

	@Override
	public void onSuccess(UserRequest user) {
		redeemCallback.loading.hide();
		FeatureFlags.IS_LOGGED_IN = true;

		// Syncing is switched on only when the sync_after_login resource is true; otherwise the
		// setSyncing(false, false) done by RedeemCallback stays in effect.
		if(MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.sync_after_login)) {
			SettingManager.getInstance().getSettings().setSyncing(true, false);
		}

		DialogHelper.show(redeemCallback.dialog.activity, true, resources.getString(R.string.redeem_success_title),
				((StatusInfo) response.getData()).getUserMessage(), resources.getString(R.string.button_confirm),
				resources.getString(R.string.button_cancel), true, true, new LoginConfirmAction(this), new LoginDismissAction(this));

		// This runs as soon as the success dialog is requested, before the user answers it.
		redeemCallback.dialog.onRedeemed(redeemCallback.name, redeemCallback.code);
		FeatureFlags.IS_ACCOUNT_SYNCED = true;

	}

	@Override
	public void onTokenExpired(String token) {
		redeemCallback.loading.hide();

		// Clears the stored session and the logged-in setting as well as the runtime flag, whereas
		// onError resets only the flag.
		SettingManager.getInstance().getSettings().clearSession();
		SettingManager.getInstance().getSettings().setLoggedIn(false);
		FeatureFlags.IS_LOGGED_IN = false;
	}

}
