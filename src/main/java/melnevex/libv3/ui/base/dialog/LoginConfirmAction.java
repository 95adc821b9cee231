/*
 * Handles the confirm button of the success dialog that LoginCallback builds. It closes the code
 * entry dialog, then has the settings show an alert whose texts come from the callback's
 * resources.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingManager;

class LoginConfirmAction implements DialogHelper.ConfirmListener {
	final LoginCallback loginCallback;

	LoginConfirmAction(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onConfirm() {
		// DISIMMISS DIALOG
		loginCallback.redeemCallback.dialog.dismiss();

		SettingManager.getInstance().getSettings().showAlert(loginCallback.resources.getString(R.string.alert_title), loginCallback.resources.getString(R.string.alert_message));

	}
}
