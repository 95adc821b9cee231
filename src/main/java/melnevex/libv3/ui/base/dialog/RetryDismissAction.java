/*
 * Handles dismissal of the success dialog that RetryLoginCallback builds by closing the code entry
 * dialog as well, so it does not stay open behind the dismissed dialog.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;

class RetryDismissAction implements DialogHelper.DismissListener {
	final RetryLoginCallback retryLoginCallback;

	RetryDismissAction(RetryLoginCallback retryLoginCallback) {
		this.retryLoginCallback = retryLoginCallback;
	}

	@Override
	public void onDismiss() {
		// DISIMMISS DIALOG
		retryLoginCallback.redeemCallback.dialog.dismiss();
	}
}
