/*
 * Builds a small dialog in code with fields for an event action and label and two buttons, Send
 * and Close. Send trims both fields and refuses an empty action by showing an error on the action
 * field. Otherwise it passes both values to the subclass's onEventSelected and closes the dialog.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import melnevex.libv3.R;

/**
 * Asks for an event (its action and label) and hands it to onEventSelected, which records it.
 * Send is taken only with an action.
 */
public abstract class EventDialog extends Dialog {

    public EventDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp is converted to pixels and truncated to an int.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        // The fields are final so the Send listener can read them.
        final EditText actionField = new EditText(context);
        actionField.setHint(R.string.event_action);
        layout.addView(actionField);
        final EditText labelField = new EditText(context);
        labelField.setHint(R.string.event_label);
        layout.addView(labelField);
        Button send = new Button(context);
        send.setText(R.string.event_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an action made only of spaces count as empty, so it gets the
                // error and no event is sent.
                String action = actionField.getText().toString().trim();
                if (action.isEmpty()) {
                    actionField.setError(getContext().getString(R.string.event_action));
                    return;
                }
                // The label may be empty. The callback runs before the dialog closes.
                onEventSelected(action, labelField.getText().toString().trim());
                dismiss();
            }
        });
        layout.addView(send);
        Button close = new Button(context);
        close.setText(R.string.profile_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    /**
     * Subclasses decide what happens to the event.
     */
    public abstract void onEventSelected(String action, String label);
}
