package support.prompt.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import melnevex.libv3.R;

/**
 * The prompt that invites the user, once, to open the app's store page after the app has been
 * started a number of times. Each new StartupPrompt counts one start and becomes the current
 * prompt; the static setters and showIfNeeded act on it.
 */
public class StartupPrompt {
    private static final String PREFERENCES_NAME = "startup_prompt";
    private static final String KEY_START_COUNT = "start_count";
    private static final String KEY_DONE = "done";

    private static StartupPrompt current;

    private final Activity activity;
    private final SharedPreferences preferences;
    private int iconRes;
    private int launchCount = 1;
    private AlertDialog dialog;

    public StartupPrompt(Activity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_START_COUNT, preferences.getInt(KEY_START_COUNT, 0) + 1).apply();
        current = this;
    }

    public static void setIcon(int iconRes) {
        if (current != null) {
            current.iconRes = iconRes;
        }
    }

    /** How many starts come before the prompt is shown. */
    public static void setLaunchCount(int launchCount) {
        if (current != null) {
            current.launchCount = launchCount;
        }
    }

    /** Shows the current prompt when the app has been started often enough and it was not answered. */
    public static void showIfNeeded() {
        StartupPrompt prompt = current;
        if (prompt != null && prompt.isDue()) {
            prompt.show();
        }
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (isShown() || activity.isFinishing()) {
            return;
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(R.string.startup_prompt_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        markDone();
                        openStorePage();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        markDone();
                    }
                });
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        dialog = builder.create();
        dialog.show();
    }

    private boolean isDue() {
        return !preferences.getBoolean(KEY_DONE, false)
                && preferences.getInt(KEY_START_COUNT, 0) >= launchCount;
    }

    private void markDone() {
        preferences.edit().putBoolean(KEY_DONE, true).apply();
    }

    private void openStorePage() {
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            // no store app on this device
        }
    }
}
