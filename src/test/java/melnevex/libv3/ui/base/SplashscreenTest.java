/*
 * One Robolectric test of the start. It checks the Application class and the configuration's
 * context, builds Splashscreen with a VIEW intent and expects nothing to start yet. It then
 * advances the main looper by one second and expects a FragmentTabs intent carrying the same link,
 * with the splash finishing.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.libv3.MelnevexApplication;

/**
 * The start: the manifest's Application sets up the configuration, and the launcher hands a
 * deep link on to the main activity after its delay.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Test
    public void launcherOpensTheMainActivityWithTheLink() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MelnevexApplication);
        assertSame(RuntimeEnvironment.getApplication(), MelnevexConfig.getInstance().getContext());

        Uri link = Uri.parse("melnevex://detail?code=B-1");
        Intent launch = new Intent(Intent.ACTION_VIEW, link);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();
        // Right after setup nothing has been started, so the hand-off waits on delayed main-looper
        // work rather than happening in onCreate.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // idleFor moves the main looper's clock forward one second and runs whatever falls due, so
        // the delay must be one second or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("melnevex.libv3.ui.base.FragmentTabs", next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(splash.isFinishing());
    }
}
