/*
 * Handles the confirm button of the success dialog that RetryLoginCallback builds, in the same way
 * as LoginConfirmAction. It dismisses the code entry dialog and then has the settings show an
 * alert titled and worded from the callback's resources.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingManager;

class RetryConfirmAction implements DialogHelper.ConfirmListener {
	final RetryLoginCallback retryLoginCallback;

	RetryConfirmAction(RetryLoginCallback retryLoginCallback) {
		this.retryLoginCallback = retryLoginCallback;
	}

	@Override
	public void onConfirm() {
		// DISIMMISS DIALOG
		retryLoginCallback.redeemCallback.dialog.dismiss();

		SettingManager.getInstance().getSettings().showAlert(retryLoginCallback.resources.getString(R.string.alert_title), retryLoginCallback.resources.getString(R.string.alert_message));
	}
}
