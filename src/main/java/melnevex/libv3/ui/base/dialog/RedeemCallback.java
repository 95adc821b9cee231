/*
 * Receives the server's answer to a redeem request sent by SpecialCodeDialog and decides what
 * happens next. When the response data reports success, the loading dialog stays up, syncing is
 * switched off and an account sync is started; its listener finishes the flow. A failed response
 * or a request error instead hides the loading dialog and shows a failure dialog with one OK
 * button.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.res.Resources;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.service.account.AccountSyncManager;
import melnevex.libv3.ui.base.setting.SettingManager;

class RedeemCallback implements ApiCallback<SuccessResponse> {
	final SpecialCodeDialog dialog;
	final LoadingDialog loading;
	/**
	 * Values the user entered; they are handed back through SpecialCodeDialog.onRedeemed once the
	 * sync succeeds.
	 */
	final String name, code;

	RedeemCallback(SpecialCodeDialog dialog, LoadingDialog loading, String name, String code) {
		this.dialog = dialog;
		this.loading = loading;
		this.name = name;
		this.code = code;

	}

	@Override
	public void onComplete(SuccessResponse response) {
		final Resources resources = MelnevexConfig.getInstance().getContext().getResources();
		if(response.getData().isSuccess()) {
			// Syncing is switched off before the sync starts; the sync listener turns it on again
			// only when sync_after_login is set.
			SettingManager.getInstance().getSettings().setSyncing(false, false);

			// The loading dialog is not hidden here; RetryLoginCallback hides it in each of its
			// outcomes.
			AccountSyncManager.create()
					.syncAccount(dialog.activity, true, new RetryLoginCallback(this, resources, response));

		} else {
			loading.hide();
			DialogHelper.show(dialog.activity, false, resources.getString(R.string.redeem_failed_title),
					response.getData().getUserMessage(), resources.getString(R.string.button_ok), null, false, true, null, null);

		}
	}

	@Override
	public void onCachingBody(SuccessResponse response) {
		final Resources resources = MelnevexConfig.getInstance().getContext().getResources();
		if(response.getData().isSuccess()) {
			SettingManager.getInstance().getSettings().setSyncing(false, false);

			// Same flow as onComplete, except that the sync result goes to LoginCallback, whose
			// success dialog uses LoginConfirmAction.
			AccountSyncManager.create()
					.syncAccount(dialog.activity, true, new LoginCallback(this, resources, response));

		} else {
			loading.hide();
			DialogHelper.show(dialog.activity, false, resources.getString(R.string.redeem_failed_title),
					response.getData().getUserMessage(), resources.getString(R.string.button_ok), null, false, true, null, null);

		}

	}

	@Override
	public void onTokenExpired(String token) {}

	@Override
	public void onError(ApiError error) {
		loading.hide();

		Resources resources = MelnevexConfig.getInstance().getContext().getResources();

		// Unlike the failed-response branches, the text here comes from error.getMessage() rather
		// than from a server user message.
		DialogHelper.show(dialog.activity, false, resources.getString(R.string.redeem_failed_title),
				error.getMessage(), resources.getString(R.string.button_ok), null, false, true, null, null);

	}
}
