/*
 * A Robolectric test that LibrarySyncFlag starts unset in a fresh application and reads as done
 * after markDone. It also checks that the flag is stored as a boolean under its key in the default
 * UserPreferences, not a per-user store.
 */
package melnevex.lib.core.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.UserPreferences;

@RunWith(RobolectricTestRunner.class)
public class LibrarySyncFlagTest {

    @Test
    public void theDownloadedLibraryIsSyncedOncePerInstallation() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(LibrarySyncFlag.isDone(context));

        LibrarySyncFlag.markDone(context);

        assertTrue(LibrarySyncFlag.isDone(context));
        assertTrue(UserPreferences.getDefault(context).getBoolean(LibrarySyncFlag.KEY_DOWNLOADED_LIBRARY_SYNCED, false));
    }
}
