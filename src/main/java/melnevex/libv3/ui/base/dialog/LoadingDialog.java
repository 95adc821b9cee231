package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The small "please wait" dialog the screens show while a request runs: a spinner and a message.
 * The show* forms differ only in name; each takes whether the user may cancel it (back key or a
 * tap outside) and the message, and optionally the listener told when the user cancels.
 * showMessage shows the text alone, without the spinner. The dismiss forms are safe to call when
 * the dialog is not showing or its activity is gone.
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        layout.addView(messageView, textParams);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void show(boolean cancelable, String message) {
        showCancelable(cancelable, message, null);
    }

    public void setup(boolean cancelable, String message) {
        showCancelable(cancelable, message, null);
    }

    public void showLoading(boolean cancelable, String message) {
        showCancelable(cancelable, message, null);
    }

    public void showLoading(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {
        showCancelable(cancelable, message, cancelListener);
    }

    public void showProgress(boolean cancelable, String message) {
        showCancelable(cancelable, message, null);
    }

    public void showProgress(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {
        showCancelable(cancelable, message, cancelListener);
    }

    public void showWithCancelListener(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {
        showCancelable(cancelable, message, cancelListener);
    }

    /** Shows the spinner and the message; cancelListener (may be null) hears a cancel by the user. */
    public void showCancelable(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {
        progressBar.setVisibility(View.VISIBLE);
        display(cancelable, message, cancelListener);
    }

    /** Shows the message alone, for example an error at the end of a wait. */
    public void showMessage(boolean cancelable, String message) {
        progressBar.setVisibility(View.GONE);
        display(cancelable, message, null);
    }

    private void display(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setOnCancelListener(cancelListener);
        if (isShowing() || !canShow()) {
            return;
        }
        show();
    }

    private boolean canShow() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already removed with its activity
        }
    }
}
