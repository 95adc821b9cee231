package melnevex.libv3.ui.base.dialog;

import android.app.Activity;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * The drawer's "enter a promotion code" dialog: the code is redeemed for the signed-in account.
 * Once it is redeemed and the account synced, the menu and the page showing are reloaded so the
 * item or plan the code gave appears.
 */
public class PromotionCodeDialog extends SpecialCodeDialog {

	public PromotionCodeDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onRedeemed(String name, String code) {
		if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.refreshAfterRedeem)) {
			SettingManager.getInstance().getSettings().refresh(false, false);
		}
	}
}
