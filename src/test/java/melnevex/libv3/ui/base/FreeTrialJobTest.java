package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melnevex.libv3.R;
import melnevex.testing.ShopBackend;

/**
 * J7: the free trial from the drawer's promotion section. The Facebook sign-in stand-in answers
 * cancelled, so no trial starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void cancelledFacebookSignInGrantsNoTrial() throws Exception {
        FreeTrialActivity trial = openFreeTrial();
        facebookButton(trial).performClick();
        settle();

        assertFalse(trial.isFinishing());
        assertFalse(trial.getString(R.string.free_trial_activated).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static FreeTrialActivity openFreeTrial() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        ListView drawer = tabs.findViewById(R.id.drawer_list);
        ListAdapter rows = drawer.getAdapter();
        boolean clicked = false;
        for (int i = 0; i < rows.getCount() && !clicked; i++) {
            if (rows.getItem(i) instanceof SettingItemInfo && ((SettingItemInfo) rows.getItem(i)).getId() == 99050) {
                drawer.performItemClick(null, i, rows.getItemId(i));
                clicked = true;
            }
        }
        assertTrue("drawer row 99050", clicked);
        ShopBackend.idle(1);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FreeTrialActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FreeTrialActivity.class, next).setup().get();
    }

    private static Button facebookButton(FreeTrialActivity trial) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) trial.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button && trial.getString(R.string.free_trial_facebook).equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no Facebook button");
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }
}
