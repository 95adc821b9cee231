/*
 * Finds which permissions of the chosen group are still missing. It then reports at once, passes
 * the request straight to the activity, shows the message dialog, or adds a ResultFragment that
 * asks and answers. Each path that reports to the listener goes through deliver, which calls
 * onGranted or onDenied and then onResult. Setters only store values that request reads, so they
 * must run before it, and the group number doubles as the request code.
 */
package melnevex.libv3.service.session;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.runtime.permission.PermissionChecker;

/**
 * Asks for a group of runtime permissions (a PermissionChecker group) and tells a listener how
 * the user answered. Built as new PermissionRequest().setActivity(a).setPermissions(group)
 * .setMessage(m).setListener(l).build().request(). When everything is granted already the
 * listener hears so at once; else the message is shown first where Android asks for a reason,
 * and the answer comes back through a small fragment added to the activity.
 */
public class PermissionRequest {

    public interface Listener {
        default void onGranted(String[] permissions) {
        }

        default void onDenied(String[] permissions) {
        }

        /** True when every permission asked for is granted. */
        default void onResult(boolean granted) {
        }
    }

    private static final String FRAGMENT_TAG = "permission_request";

    private Activity activity;
    /**
     * STORAGE stays the group when setPermissions is never called.
     */
    private int group = PermissionChecker.STORAGE;
    private String message;
    private Listener listener;

    public PermissionRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionRequest setPermissions(int group) {
        this.group = group;
        return this;
    }

    public PermissionRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionRequest setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionRequest build() {
        return this;
    }

    public void request() {
        if (activity == null) {
            return;
        }
        String[] all = PermissionChecker.getPermissions(group);
        final List<String> missing = new ArrayList<>();
        boolean showMessage = false;
        for (String permission : all) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // The OR means one missing permission that wants a reason is enough to show the
                // message.
                showMessage |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            // Nothing missing, so onGranted gets the whole group and onResult(true) follows; an
            // empty group ends up here too.
            deliver(listener, all, new String[0]);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            // Only a fragment activity can hand the answer back here.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), group);
            // The answer reaches the activity's own onRequestPermissionsResult with the group as
            // its code, and the listener is not called from here.
            return;
        }
        // A null or empty message skips the dialog even when Android wants a reason, and the
        // request goes out directly.
        if (showMessage && message != null && !message.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask((FragmentActivity) activity, missing);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel reports every missing permission as denied, so onDenied and
                            // then onResult(false) follow.
                            deliver(listener, new String[0], missing.toArray(new String[0]));
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog with back or an outside tap is treated the
                            // same as Cancel.
                            deliver(listener, new String[0], missing.toArray(new String[0]));
                        }
                    })
                    .show();
        } else {
            ask((FragmentActivity) activity, missing);
        }
    }

    /**
     * The fragment has no view and asks in its onCreate, so its fields must be filled before the
     * add commits; commitAllowingStateLoss lets this run even after the activity saved its state.
     */
    private void ask(FragmentActivity activity, List<String> missing) {
        ResultFragment fragment = new ResultFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.requestCode = group;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * The granted array is passed on only when nothing was denied. For example, asking A and B
     * with answers granted and denied gives onDenied([B]) and onResult(false), and A is never
     * reported.
     */
    static void deliver(Listener listener, String[] granted, String[] denied) {
        if (listener == null) {
            return;
        }
        if (denied.length == 0) {
            listener.onGranted(granted);
        } else {
            listener.onDenied(denied);
        }
        listener.onResult(denied.length == 0);
    }

    /** Asks once it is attached, hands the answer to the listener and removes itself. */
    public static class ResultFragment extends Fragment {
        /**
         * Set by ask and not kept in saved state, so a re-created fragment finds them null.
         */
        String[] permissions;
        int requestCode;
        Listener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created without its request: nothing to wait for.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Asking through the fragment sends the answer to this fragment's
            // onRequestPermissionsResult rather than to the activity.
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] asked, @NonNull int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                // A results array shorter than asked counts the unmatched permissions as denied.
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(asked[i]);
                } else {
                    denied.add(asked[i]);
                }
            }
            if (asked.length == 0) {
                // The request was cut off: nothing was granted.
                deliver(listener, new String[0], permissions);
            } else {
                deliver(listener, granted.toArray(new String[0]), denied.toArray(new String[0]));
            }
            // Skips the removal when the fragment has already left its manager.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
