// Stand-in for com.pelteno.insider.InsiderUtils, the in-app messaging SDK's helpers (an outside
// service; no registry serves it). Only the members the in-app renderer (inapps.InAppDialog)
// calls, done on the platform: window bar heights, dp to px, the layout and font lookups, the
// e-mail and phone checks, and the intents its actions start.
package com.pelteno.insider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;

public final class InsiderUtils {

    private InsiderUtils() {
    }

    /** The system status bar height, 0 where the platform names none. */
    public static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The part of the window the navigation bar covers at the bottom, 0 when there is none. */
    public static int getNavigationBarHeight(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null) {
                return insets.getSystemWindowInsetBottom();
            }
        }
        return 0;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The id of the layout named name, 0 when there is none. */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** The font at assets/name, or null when it cannot be loaded. */
    public static Typeface loadTypeface(Context context, String name) {
        try {
            return Typeface.createFromAsset(context.getAssets(), name);
        } catch (Exception e) {
            Insider.Instance.putLog(e);
            return null;
        }
    }

    public static boolean isValidEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    public static boolean isValidPhone(String value) {
        return value != null && Patterns.PHONE.matcher(value).matches();
    }

    /** Hands the action the message names to the app's own receivers, as a broadcast. */
    public static void performAction(Activity activity, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Opens the link in the app that views it (the browser for a web address). The stand-in opens
     * every kind of link and every layout's link the same way.
     */
    public static void openLink(Activity activity, String kind, String link, boolean sideLayout) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            Insider.Instance.putLog(e);
        }
    }
}
