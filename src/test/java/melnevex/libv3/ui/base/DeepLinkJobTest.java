/*
 * Robolectric tests that feed VIEW intents into the app and check which screen follows. The first
 * test passes Splashscreen's started intent into a FragmentTabs controller and then delivers two
 * more links through newIntent. Later tests start through ShopBackend.startApp, or call
 * onNewIntent by reflection with a "link" extra. Detail screens are found by searching the text of
 * showing dialogs, while the course link is checked through the next started activity. The last
 * test signs in, starts the app again and reads the device profile from the local server.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.featureaudio.AudioStoreJobTest;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;
import melnevex.testing.ShopBackend;

/**
 * A shop link opens the app at its item's detail (from the launcher and while it runs); a start registers the
 * device's push token for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void shopLinksOpenTheirScreens() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://shop/book/BK1001"));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, link).setup().get();
        ShopBackend.idle(1);
        // The splash's next started intent carries the link, so the main activity receives it the
        // same way it does on a launcher start.
        ActivityController<FragmentTabs> app = Robolectric.buildActivity(FragmentTabs.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        assertTrue(shows("The Lantern Keeper"));

        // A web address and a custom-scheme address both have to resolve; here a magazine code is
        // used.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/shop/magazine/MG01-2409")));
        settle();
        assertTrue(shows("Circuit Monthly"));

        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://shop/course/SK301")));
        settle();
        // A course link leaves FragmentTabs for another activity, so it is checked by the started
        // intent's component rather than by dialog text.
        Intent course = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(SkillLaneDetailActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void shopLinkWithAParameterWithoutAValueOpensItsItem() throws Exception {
        // "?ref" is a query parameter with no "=" and no value; the link must still resolve to
        // BK1001.
        ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://shop/book/BK1001?ref")));
        settle();
        assertTrue(shows("The Lantern Keeper"));
    }

    @Test
    public void bookLinkWhoseCodeRecursInItsQueryOpensThatBook() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // onNewIntent is protected, so ReflectionHelpers calls it. The link travels in the "link"
        // extra instead of the intent's data.
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(tabs, FragmentTabs.class).putExtra("link", "melnevex://shop/book/BK1001?from=BK1001")));
        settle();
        assertTrue(shows("The Lantern Keeper"));
    }

    @Test
    public void startRegistersTheDevicesPushTokenForTheSignedInReader() throws Exception {
        FragmentTabs first = ShopBackend.startApp();
        AudioStoreJobTest.signIn(first);
        // The first start only signs in; the registration that is checked belongs to the second
        // start, with the user already signed in.
        first.finish();

        ShopBackend.startApp();
        settle();

        String token = ClientMeService.getInstance().getSession().getUserInfo().getToken().getAccessToken();
        // The profile is read from the local server's port with the session's access token, so the
        // check sees what the app sent rather than what it holds.
        String profile = AudioStoreJobTest.get("http://127.0.0.1:" + backend.server.port() + "/push/app/ME_102/user/1001/gcm/profile", token);
        String pushToken = GoogleCloudMessaging.getInstance(first).register();
        // The whole profile text is the failure message, so a mismatch shows what the server
        // stored.
        assertTrue(profile, profile.contains("\"deviceToken\":\"" + pushToken + "\""));
    }

    private static void settle() throws InterruptedException {
        // Six rounds, each a 300 ms sleep followed by one idle pass, about 1.8 s in all, give
        // background requests time to answer before the asserts.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    /** Whether a showing dialog (the detail screens are dialogs) shows the text. */
    private static boolean shows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a detail closed by a later link cannot satisfy
            // a later assert.
            if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(View view, String text) {
        // Substring match, searched depth-first through the view tree; the search stops at the
        // first hit.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
