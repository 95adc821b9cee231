/*
 * Checks PermissionChecker's STORAGE group on either side of Android 10 by overwriting
 * Build.VERSION.SDK_INT through reflection. Up to P, storage counts as granted only when both read
 * and write storage are granted; from Q it counts as granted with nothing requested.
 * requestPermission asks only for what is still missing and uses the group constant as the request
 * code. The SDK level is put back after every test.
 */
package melnevex.lib.runtime.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    /**
     * JUnit makes a new instance per test, so this holds the level from before the test overwrote
     * it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is a static field, so without restoring it the overwritten level could carry
        // into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void upToAndroid9StorageNeedsBothStoragePermissions() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // Built on the application rather than an activity, which is enough for isGranted.
        PermissionChecker checker = new PermissionChecker(RuntimeEnvironment.getApplication(), "why", PermissionChecker.STORAGE);
        assertFalse(checker.isGranted());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read alone still gives false, which shows both storage permissions are required.
        assertFalse(checker.isGranted());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(checker.isGranted());
    }

    @Test
    public void theMissingPermissionsAreAskedForWithTheGroupAsRequestCode() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // A real activity is used because the request goes through it and its shadow records the
        // last request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        new PermissionChecker(activity, "why", PermissionChecker.STORAGE).requestPermission();

        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionChecker.STORAGE, request.requestCode);
        // Read is already granted, so only write is asked for.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void fromAndroid10TheAppsOwnStorageNeedsNoPermission() {
        // Q is API 29, the first level where this group needs no permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionChecker checker = new PermissionChecker(activity, "why", PermissionChecker.STORAGE);
        assertTrue(checker.isGranted());

        checker.requestPermission();
        // Null means requestPermission made no request at all.
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }
}
