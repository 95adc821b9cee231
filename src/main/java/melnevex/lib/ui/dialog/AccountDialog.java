/*
 * Shows a sheet whose controls depend on the sign-in state read from ClientMeService when the view
 * is built, and sends every button press through one click listener keyed by view id. Account
 * actions go to the host FragmentArgs fetched from SettingManager on each click. The listener is
 * registered with AnalyticsNotifier from onStart until onStop. A password reset checks the
 * address, then the network, then calls the account service asynchronously, and reports only after
 * the server answers.
 */
package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Observer;

import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.ProfileDetailInfo;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.R;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * The header account button's sheet. Signed in: the user's name and e-mail, the profile
 * (UserProfileDialog) and sign out. Guest: sign in, and a new password sent to an e-mail address.
 * The listener hears onShown when it opens, the app's account events while it is open (it is an
 * Observer), and onResult: true when the user closes it, false after an action.
 */
public class AccountDialog extends DialogFragment {

    /**
     * The listener receives AnalyticsNotifier updates only between onStart and onStop, and
     * onResult can reach it from the close button, from cancelling or from done().
     */
    public interface Listener extends Observer {
        void onShown();

        void onResult(boolean isCancel);
    }

    /**
     * Set only by the three-argument constructor, so it stays null with the no-argument one;
     * context() uses it only when no activity is attached.
     */
    private Context context;
    private boolean isTablet;
    private Listener listener;
    /**
     * Zero means unset and leaves the layout's own text colour; it is read in onCreateView, so it
     * must be set before the view is built.
     */
    private int primaryColor;
    /**
     * Assigned in onCreateView; sendNewPassword reads it, so a send needs the view to exist.
     */
    private EditText forgotEmailField;

    public AccountDialog() {
    }

    public AccountDialog(Context context, boolean isTablet, boolean cancelable) {
        this.context = context;
        this.isTablet = isTablet;
        // This drives whether the back key or an outside touch can close the dialog, which is the
        // path to onCancel and onResult(true).
        setCancelable(cancelable);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The colour of the dialog's buttons. */
    public void setPrimaryColor(int color) {
        this.primaryColor = color;
    }

    /** Whether the address may be sent a new password: a well-formed e-mail address. */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_account, container, false);
        // The sign-in state is read once here, so the sheet does not change if the session changes
        // while it is open.
        boolean loggedIn = ClientMeService.getInstance().getSession().isLoggedIn();
        TextView title = view.findViewById(R.id.account_title);
        TextView email = view.findViewById(R.id.account_email);
        forgotEmailField = view.findViewById(R.id.account_forgot_email);
        if (loggedIn) {
            UserSession session = ClientMeService.getInstance().getSession().getUser();
            ProfileDetailInfo profile = session.getProfileDetail();
            // The full name is preferred; with no profile, or an empty full name, the title falls
            // back to the session's user name.
            title.setText(profile != null && !TextUtils.isEmpty(profile.getFullName()) ? profile.getFullName() : session.getUserName());
            email.setText(profile != null ? profile.getEmailAddress() : "");
        } else {
            title.setText(R.string.account_guest);
            email.setVisibility(View.GONE);
        }
        setVisible(view, R.id.account_profile, loggedIn);
        setVisible(view, R.id.account_sign_out, loggedIn);
        setVisible(view, R.id.account_sign_in, !loggedIn);
        setVisible(view, R.id.account_forgot_layout, !loggedIn);
        // Each of these ids must be a Button in the layout, including the ones hidden as GONE,
        // because every one gets the shared listener and the colour.
        for (int id : new int[]{R.id.account_profile, R.id.account_sign_out, R.id.account_sign_in,
                R.id.account_forgot_send, R.id.account_close}) {
            Button button = view.findViewById(id);
            button.setOnClickListener(clickListener);
            if (primaryColor != 0) {
                button.setTextColor(primaryColor);
            }
        }
        return view;
    }

    private static void setVisible(View root, int id, boolean visible) {
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On tablets the window shrinks to its content. This runs in onStart because the dialog's
        // window exists by then.
        if (isTablet && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (listener != null) {
            // Registering here and removing in onStop limits the listener's account events to the
            // time the sheet is visible; onShown comes after registration.
            AnalyticsNotifier.getInstance().addObserver(listener);
            listener.onShown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            AnalyticsNotifier.getInstance().deleteObserver(listener);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            // Back key or outside touch reports the same result as the close button.
            listener.onResult(true);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The host may be null; sign in and sign out then do nothing but still call done().
            FragmentArgs host = SettingManager.getInstance().getFragmentArgs();
            if (id == R.id.account_close) {
                // The close button dismisses the sheet itself and then reports true, unlike
                // done(), which reports false.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onResult(true);
                }
            } else if (id == R.id.account_profile) {
                Activity activity = getActivity();
                if (activity instanceof FragmentActivity) {
                    // The profile dialog opens on the activity's fragment manager; whether this
                    // sheet closes is left to done().
                    new UserProfileDialog(activity, host, isTablet).show(
                            ((FragmentActivity) activity).getSupportFragmentManager(), "USER_PROFILE_DIALOG_FRAGMENT_TAG");
                }
                done();
            } else if (id == R.id.account_sign_out) {
                if (host != null) {
                    host.onLogout();
                }
                done();
            } else if (id == R.id.account_sign_in) {
                if (host != null) {
                    host.showLogin(false);
                }
                done();
            } else if (id == R.id.account_forgot_send) {
                // Sending does not call done() here; the sheet closes or reports only after the
                // server confirms.
                sendNewPassword(forgotEmailField.getText().toString().trim());
            }
        }
    };

    /**
     * With a listener this sheet stays open and the listener decides what to do on false; without
     * one it dismisses itself.
     */
    private void done() {
        if (listener != null) {
            listener.onResult(false);
        } else {
            dismissAllowingStateLoss();
        }
    }

    private Context context() {
        // The attached activity comes first, so a late network callback after detachment still has
        // a context, provided the constructor supplied one.
        return getActivity() != null ? getActivity() : context;
    }

    private void sendNewPassword(String email) {
        // A bad address marks the field with an error and sends nothing.
        if (!isValidEmail(email)) {
            forgotEmailField.setError(getString(R.string.account_error_email));
            return;
        }
        if (!NetworkChecker.isNetworkAvailable(context())) {
            Toast.makeText(context(), R.string.profile_error_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The answer arrives later, which is why the callbacks use context() rather than the
        // fragment's own context.
        ApiClient.Companion.getInstance().getAccountService().forgotPassword(email, new ApiCallback<SuccessResponse>() {
            @Override
            public void onComplete(SuccessResponse response) {
                Toast.makeText(context(), R.string.account_forgot_sent, Toast.LENGTH_LONG).show();
                done();
            }

            @Override
            public void onCachingBody(SuccessResponse response) {
            }

            @Override
            public void onError(ApiError error) {
                // An error without a message shows nothing; the sheet stays open so the user can
                // try again.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(context(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }
}
