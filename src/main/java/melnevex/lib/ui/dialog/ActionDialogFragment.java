/*
 * Builds a two-button AlertDialog through newInstance, which stores the listener and colour in
 * plain fields that onCreateDialog reads. The colour is applied when the dialog is shown, and a
 * press on either button closes the dialog.
 */
package melnevex.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import melnevex.lib.R;

/**
 * Offers one action (refreshing the content): its button, in the given colour, runs the
 * listener; the other button closes the dialog.
 */
public class ActionDialogFragment extends DialogFragment {

    public interface OnActionListener {
        void onAction();
    }

    private OnActionListener listener;
    private int buttonColor;

    /**
     * A colour of 0 keeps the theme's button colour; a null listener makes the action button only
     * close the dialog.
     */
    public static ActionDialogFragment newInstance(OnActionListener listener, int buttonColor) {
        ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.listener = listener;
        fragment.buttonColor = buttonColor;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.action_dialog_message)
                .setPositiveButton(R.string.action_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // AlertDialog creates its buttons when it is shown, so getButton is called in the show
        // listener, where it no longer returns null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (buttonColor != 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
                }
            }
        });
        return dialog;
    }
}
