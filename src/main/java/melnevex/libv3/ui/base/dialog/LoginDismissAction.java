package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;

/**
 * The second answer to the redeem-success dialog: only the special code dialog closes.
 */
class LoginDismissAction implements DialogHelper.DismissListener {
	final LoginCallback loginCallback;

	LoginDismissAction(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onDismiss() {
		loginCallback.redeemCallback.dialog.dismiss();
	}
}
