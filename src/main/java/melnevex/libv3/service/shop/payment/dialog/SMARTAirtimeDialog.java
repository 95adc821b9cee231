/*
 * Dialog that asks whether to pay as a regular purchase or a one-time purchase. The constructor
 * sets up the window, then `init` wires both radio buttons and both buttons to one shared click
 * listener. The radio clicks clear each other. OK passes the pay method given at construction to
 * the matching listener callback, and both OK and Cancel dismiss the dialog.
 */
package melnevex.libv3.service.shop.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import app.config.FeatureFlags;

import melnevex.libv3.R;
import melnevex.libv3.listener.SmartAirtimeListener;

public class SMARTAirtimeDialog extends Dialog {

  //<editor-fold defaultstate="collapsed" desc="Members">
  private Context context;
  private Button btnCancel;
  private Button btnOK;
  private SmartAirtimeListener _listener;
  private RadioButton radioRegular, radioOnetime;
  /**
   * Value received from the caller and handed back unchanged to whichever listener callback runs.
   */
  private int mPayMethod;
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Components Constructor">
  public SMARTAirtimeDialog(Context context, SmartAirtimeListener listener, int payMethod) {
    super(context);
    mPayMethod = payMethod;
    // The title feature must be requested before `setContentView`, because Android rejects feature
    // requests once content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_smart_airtime);

    // On the default layout the window wraps its content. When `LARGE_LAYOUT` is set, it takes a
    // fixed size from the dialog_width and dialog_height dimension resources.
    if (!FeatureFlags.LARGE_LAYOUT) {
      getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    } else {
      getWindow().setLayout(
          (int) getContext().getResources().getDimension(R.dimen.dialog_width),
          (int) getContext().getResources().getDimension(R.dimen.dialog_height));
    }

    // A transparent window background lets the layout's own background and shape show, instead of
    // the default dialog frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    _listener = listener;

    // This call must come after `setContentView`, since the `findViewById` calls need the inflated
    // layout.
    init(); // Method to declare Component
  }

  private void init() {
    radioRegular = (RadioButton) findViewById(R.id.radio_regular);
    // `_click` is a field initializer, so it is already set when the constructor body calls
    // `init`.
    radioRegular.setOnClickListener(_click);
    radioOnetime = (RadioButton) findViewById(R.id.radio_onetime);
    radioOnetime.setOnClickListener(_click);
    btnCancel = (Button) findViewById(R.id.btn_cancel);
    btnCancel.setOnClickListener(_click);
    btnOK = (Button) findViewById(R.id.btn_ok);
    btnOK.setOnClickListener(_click);
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Method">
  private void summit() {
    // When neither radio button is checked, this falls through to the one-time callback.
    if (radioRegular.isChecked()) {
      _listener.onRegularPurchase(mPayMethod);
    } else {
      _listener.onOneTimeClick(mPayMethod);
    }

    dismiss();
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Event Listener">
  private View.OnClickListener _click = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      if (view.getId() == R.id.btn_ok) {
        summit();
      } else if (view.getId() == R.id.btn_cancel) {
        dismiss();
      } else if (view.getId() == R.id.radio_regular) {
        // Clearing the other radio button keeps at most one option checked.
        radioOnetime.setChecked(false);
      } else if (view.getId() == R.id.radio_onetime) {
        radioRegular.setChecked(false);
      }
    }
  };
  //</editor-fold>

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
