package melnevex.lib.runtime.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks for a group of runtime permissions. The group code is also the request code the
 * activity receives in onRequestPermissionsResult. When the user has turned the request down
 * before, the message is shown first and the request follows its OK button.
 */
public class PermissionChecker {

    /** The storage group: reading and writing the device's shared storage. */
    public static final int STORAGE = 1001;

    private final Context context;
    private final String message;
    private final int group;

    public PermissionChecker(Context context, String message, int group) {
        this.context = context;
        this.message = message;
        this.group = group;
    }

    /**
     * The permissions of a group on the device's Android version. Shared storage needs them up to
     * Android 9; from Android 10 on the app keeps its content in its own storage, which needs none.
     */
    public static String[] getPermissions(int group) {
        if (group == STORAGE && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[0];
    }

    /** Whether every permission of the group is granted. */
    public boolean isGranted() {
        for (String permission : getPermissions(group)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions of the group that are not granted. Only an activity can ask;
     * from any other context nothing happens.
     */
    public void requestPermission() {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final List<String> missing = new ArrayList<>();
        boolean showMessage = false;
        for (String permission : getPermissions(group)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                showMessage |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        final String[] permissions = missing.toArray(new String[0]);
        if (showMessage && message != null && !message.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions, group);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, group);
        }
    }
}
