/*
 * Robolectric tests that UserPreferences.get gives each user id its own preference store, apart
 * from the default store, and that an int id and its decimal text reach the same store.
 */
package melnevex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

    private static final String INIT_SYNC = "key_userlibrary_was_initsync";

    @Test
    public void eachUserReadsBackOnlyWhatWasWrittenForThem() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the reads below see the value.
        UserPreferences.get(context, "reader@example.com").edit().putString(INIT_SYNC, "2024-05-01").commit();

        assertEquals("2024-05-01", UserPreferences.get(context, "reader@example.com").getString(INIT_SYNC, null));
        // Another user, and the default store, don't see the key.
        assertNull(UserPreferences.get(context, "other@example.com").getString(INIT_SYNC, null));
        assertNull(UserPreferences.getDefault(context).getString(INIT_SYNC, null));
    }

    @Test
    public void aNumericUserIdReachesTheSameFileAsItsText() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.get(context, 42).edit().putString("key_user_message", "[]").commit();

        assertEquals("[]", UserPreferences.get(context, "42").getString("key_user_message", null));
    }
}
