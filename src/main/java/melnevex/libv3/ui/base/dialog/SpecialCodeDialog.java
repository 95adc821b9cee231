/*
 * Abstract dialog in which the user enters a name and a code and submits them for redemption. The
 * submit button hides the keyboard and calls redeem. redeem shows a loading dialog, reads author
 * info from the current session and sends the code through the account API with a RedeemCallback.
 * That callback and its sync listeners later hide the loading dialog, show the result and, on
 * success, call the subclass's onRedeemed. The close button only dismisses the dialog.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.FeatureFlags;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.config.ApiConstants;
import melnevex.libv3.R;

abstract public class SpecialCodeDialog extends Dialog {
	private ImageView logoView;
	private TextView titleView;
	private EditText codeInput, nameInput;
	/**
	 * Package-visible so the callbacks can use it as the host for their result dialogs and for the
	 * account sync.
	 */
	Activity activity;

	public SpecialCodeDialog(Activity activity) {
		super(activity);
		this.activity = activity;

		// Has to come before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_special_code);

		// Phones get a full-screen window; tablets get a fixed size from the dialog_width and
		// dialog_height dimensions, cast down to whole pixels.
		if(!FeatureFlags.IS_TABLET) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		} else {
			int width = (int) getContext().getResources().getDimension(R.dimen.dialog_width);
			int height = (int) getContext().getResources().getDimension(R.dimen.dialog_height);
			getWindow().setLayout(width, height);

		}

		bindViews();
	}

	private void bindViews() {
		codeInput = (EditText) findViewById(R.id.code_input);
		nameInput = (EditText) findViewById(R.id.name_input);

		titleView = (TextView) findViewById(R.id.title_text);
		// The title view is set to hidden here; setupTitle still gives it text.
		titleView.setVisibility(View.GONE);
		logoView = (ImageView) findViewById(R.id.logo_image);

		setupTitle();

		((Button) findViewById(R.id.close_button)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.submit_button)).setOnClickListener(clickListener);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// SUBMIT OR DISMISS
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One listener serves both buttons and tells them apart by view id.
			if(view.getId() == R.id.submit_button) {
				submitCode();

			} else if(view.getId() == R.id.close_button) {
				dismiss();

			}

		}
	};

	private void redeem(String name, String code) {
		final LoadingDialog loading = new LoadingDialog(activity);

		loading.show(true, activity.getString(R.string.loading_message));

		// The author info from the current session's account is sent along with the code.
		AuthorInfo author = ClientMeService.instance().getSession().getAccount().getAuthorInfo();

		// Only the code goes to the server; the name is held in the RedeemCallback and comes back
		// through onRedeemed.
		ApiClient.instance.getService().getAccountApi().redeem(author, ApiConstants.REDEEM_PATH, code, new RedeemCallback(this, loading, name, code));

	}

	/**
	 * Called by the sync listeners after a successful redeem and sync, with the values that were
	 * submitted.
	 */
	abstract public void onRedeemed(String name, String code);

	private void setupTitle() {
		titleView.setText("Special Code");
	}

	private void submitCode() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
		// Uses the code field's window token to hide the soft keyboard before the loading dialog
		// appears.
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

		// The field text is passed unchanged, so empty input is still sent.
		redeem(nameInput.getText().toString(), codeInput.getText().toString());
	}

}
