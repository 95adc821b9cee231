package melnevex.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import common.util.callback.Callbacks;
import melnevex.lib.R;

/**
 * Builds the app's message and confirm dialogs.
 * <p>
 * The static forms take (context, showSecondButton, title, message, firstText, secondText,
 * canceledOnTouchOutside, cancelable, firstListener, secondListener): the first button carries
 * firstText and calls firstListener, the second button is shown only when showSecondButton is
 * true and secondText is not empty. A null listener just closes the dialog. The create* forms
 * also take a {@link DialogInterface.OnCancelListener} and return the dialog without showing it.
 * <p>
 * Every listener type below is an {@link OnButtonClickListener}; their methods all have
 * defaults, so a caller implements the one whose name fits.
 */
public class DialogHelper {

    /**
     * When false, the next dialog built here ignores its cancelable argument and can only be
     * closed through its buttons. It is set back to true once that dialog is built.
     */
    public static boolean cancelable = true;

    private static final DialogHelper INSTANCE = new DialogHelper();

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    /** A button of a DialogHelper dialog was pressed. */
    public interface OnButtonClickListener {
        void onClick();
    }

    public interface OnPositiveClickListener extends OnButtonClickListener {
    }

    public interface OnNegativeClickListener extends OnButtonClickListener {
    }

    public interface PositiveListener extends OnButtonClickListener {
        default void onPositive() {
        }

        @Override
        default void onClick() {
            onPositive();
        }
    }

    public interface NegativeListener extends OnButtonClickListener {
        default void onNegative() {
        }

        @Override
        default void onClick() {
            onNegative();
        }
    }

    public interface OnConfirmListener extends OnButtonClickListener {
        default void onConfirm() {
        }

        @Override
        default void onClick() {
            onConfirm();
        }
    }

    public interface DialogCallback extends OnConfirmListener {
    }

    /** onResult(true) for the confirming button, onResult(false) for the declining one. */
    public interface ConfirmListener extends OnConfirmListener {
        default void onResult(boolean confirmed) {
            if (confirmed) {
                onConfirm();
            }
        }

        @Override
        default void onClick() {
            onResult(true);
        }
    }

    public interface OnCancelListener extends OnButtonClickListener {
        default void onCancel() {
        }

        @Override
        default void onClick() {
            onCancel();
        }
    }

    public interface ActionListener extends OnButtonClickListener {
        default void onAction() {
        }

        @Override
        default void onClick() {
            onAction();
        }
    }

    public interface CancelListener extends ActionListener {
    }

    /** onResult(true) when the dialog was closed without a button (back key, outside touch). */
    public interface DismissListener extends OnButtonClickListener {
        default void onDismiss() {
        }

        default void onResult(boolean dismissed) {
            if (dismissed) {
                onDismiss();
            }
        }

        @Override
        default void onClick() {
            onResult(true);
        }
    }

    public static void showDialog(Context context, boolean showSecondButton, String title, String message,
                                  String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                  OnButtonClickListener firstListener, OnButtonClickListener secondListener) {
        createDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener, null).show();
    }

    /** The same dialog as {@link #showDialog}. */
    public static void show(Context context, boolean showSecondButton, String title, String message,
                            String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                            OnButtonClickListener firstListener, OnButtonClickListener secondListener) {
        showDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener);
    }

    /** The same dialog as {@link #showDialog}. */
    public static void showAlert(Context context, boolean showSecondButton, String title, String message,
                                 String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                 OnButtonClickListener firstListener, OnButtonClickListener secondListener) {
        showDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener);
    }

    /** The same dialog as {@link #showDialog}. */
    public static void showConfirmDialog(Context context, boolean showSecondButton, String title, String message,
                                         String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                         OnButtonClickListener firstListener, OnButtonClickListener secondListener) {
        showDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener);
    }

    /** The same dialog as {@link #showDialog}. */
    public static void showConfirm(Context context, boolean showSecondButton, String title, String message,
                                   String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                   OnButtonClickListener firstListener, OnButtonClickListener secondListener) {
        showDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener);
    }

    public static Dialog createDialog(Context context, boolean showSecondButton, String title, String message,
                                      String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                      final OnButtonClickListener firstListener, final OnButtonClickListener secondListener,
                                      DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(firstText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (firstListener != null) {
                    firstListener.onClick();
                }
            }
        });
        if (showSecondButton && !TextUtils.isEmpty(secondText)) {
            builder.setNegativeButton(secondText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (secondListener != null) {
                        secondListener.onClick();
                    }
                }
            });
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable && DialogHelper.cancelable);
        DialogHelper.cancelable = true;
        return dialog;
    }

    /** The same dialog as {@link #createDialog}. */
    public static Dialog createAlert(Context context, boolean showSecondButton, String title, String message,
                                     String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                     OnButtonClickListener firstListener, OnButtonClickListener secondListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        return createDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener, cancelListener);
    }

    /** The same dialog as {@link #createDialog}. */
    public static Dialog createAlertDialog(Context context, boolean showSecondButton, String title, String message,
                                           String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                           OnButtonClickListener firstListener, OnButtonClickListener secondListener,
                                           DialogInterface.OnCancelListener cancelListener) {
        return createDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener, cancelListener);
    }

    /** The same dialog as {@link #createDialog}. */
    public static Dialog createConfirmDialog(Context context, boolean showSecondButton, String title, String message,
                                             String firstText, String secondText, boolean canceledOnTouchOutside, boolean cancelable,
                                             OnButtonClickListener firstListener, OnButtonClickListener secondListener,
                                             DialogInterface.OnCancelListener cancelListener) {
        return createDialog(context, showSecondButton, title, message, firstText, secondText, canceledOnTouchOutside,
                cancelable, firstListener, secondListener, cancelListener);
    }

    /** A short message at the bottom of the screen; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static void showMessage(Context context, String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A yes/no question. The declining button (noText) gives confirmListener.onResult(false), the
     * confirming one (yesText) onResult(true); closing it without a button gives
     * dismissListener.onResult(true).
     */
    public void showConfirmDialog(Context context, boolean cancelable, String title, String message,
                                  String noText, String yesText, final ConfirmListener confirmListener,
                                  final DismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onResult(true);
                }
            }
        });
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onResult(false);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onResult(true);
                }
            }
        });
        builder.setCancelable(cancelable && DialogHelper.cancelable);
        DialogHelper.cancelable = true;
        builder.show();
    }

    /**
     * Warns that the content is for adult readers. The callback runs only when the reader goes on;
     * declining or closing the dialog ends there.
     */
    public void showMatureContentDialog(Context context, final Callbacks.ResultCallback<Boolean> callback) {
        showConfirmDialog(context, true, context.getString(R.string.mature_content_title),
                context.getString(R.string.mature_content_message), context.getString(R.string.cancel),
                context.getString(R.string.mature_content_continue), new ConfirmListener() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed && callback != null) {
                            callback.onResult(true);
                        }
                    }
                }, null);
    }
}
