/*
 * Builds a title, a message and one button in code in the constructor. Every button tap goes
 * through onButtonClick, which subclasses can override. setDialogEventListener turns the
 * platform's separate show, dismiss and cancel listeners into one interface. Each callback
 * receives this dialog rather than the DialogInterface.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain notice dialog: a title, a message and one button that closes it. The event listener
 * hears when the dialog is shown, dismissed and cancelled.
 */
public class BaseModernDialog extends Dialog {

    public interface DialogEventListener {
        void onDialogShown(Dialog dialog);

        void onDialogDismissed(Dialog dialog);

        void onDialogCancelled(Dialog dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button button;

    public BaseModernDialog(Context context, CharSequence title, CharSequence message, CharSequence buttonText) {
        super(context);
        // The platform requires window features before any content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels pads the layout; half of it goes above and below the message. For
        // example, at a density of 3.0 that is 60 px, with 30 px around the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(messageView);
        button = new Button(context);
        layout.addView(button);
        setContentView(layout);
        titleView.setText(title);
        messageView.setText(message);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable method, so a subclass can change the action without
                // replacing the listener.
                onButtonClick();
            }
        });
    }

    /** What the button does: closes the dialog. */
    protected void onButtonClick() {
        dismiss();
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setDialogEventListener(final DialogEventListener listener) {
        // Null clears all three listeners, removing any that were set before.
        if (listener == null) {
            setOnShowListener(null);
            setOnDismissListener(null);
            setOnCancelListener(null);
            return;
        }
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onDialogShown(BaseModernDialog.this);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also runs after a cancel, because the platform dismisses a cancelled dialog, so
                // the listener hears both.
                listener.onDialogDismissed(BaseModernDialog.this);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onDialogCancelled(BaseModernDialog.this);
            }
        });
    }
}
