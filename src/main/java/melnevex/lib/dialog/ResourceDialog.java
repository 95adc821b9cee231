package melnevex.lib.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog made of three resources the subclass names: a title, a message and a close button.
 * Each is shown by its kind: a string as text, a drawable as a picture (the button's as its
 * background), and a colour as the title bar's colour.
 */
public abstract class ResourceDialog extends DialogFragment {

    public abstract int getTitleId();

    public abstract int getMessageId();

    public abstract int getButtonId();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(part(getTitleId()));
        content.addView(part(getMessageId()));
        Button close = new Button(requireContext());
        apply(close, getButtonId());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (close.getText().length() == 0 && close.getBackground() == null) {
            close.setText(android.R.string.ok);
        }
        content.addView(close);
        dialog.setContentView(content);
        return dialog;
    }

    private String kind(int resId) {
        try {
            return getResources().getResourceTypeName(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** A view for one resource: text for a string, a picture for a drawable, a bar for a colour. */
    private View part(int resId) {
        String kind = kind(resId);
        if ("drawable".equals(kind) || "mipmap".equals(kind)) {
            ImageView image = new ImageView(requireContext());
            image.setImageResource(resId);
            image.setAdjustViewBounds(true);
            return image;
        }
        TextView text = new TextView(requireContext());
        apply(text, resId);
        return text;
    }

    private void apply(TextView view, int resId) {
        String kind = kind(resId);
        if ("string".equals(kind)) {
            view.setText(resId);
        } else if ("color".equals(kind)) {
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), resId));
            view.setMinHeight(Math.round(8 * getResources().getDisplayMetrics().density));
        } else if ("drawable".equals(kind) || "mipmap".equals(kind)) {
            view.setBackgroundResource(resId);
        }
    }
}
