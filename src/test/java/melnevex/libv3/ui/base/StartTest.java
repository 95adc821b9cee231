/*
 * Two Robolectric tests on ShopBackend. The first picks a launcher intent or a VIEW intent from
 * the start.link property and starts the app. After about two seconds of sleeps and idle passes,
 * it prints the activity, its fragments, any dialog on top and every shown text, then draws the
 * decor view into a PNG when the view has a size. It asserts that a tab is showing. The second
 * test starts the app three times and collects the message texts of every shown dialog.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.testing.ShopBackend;

/**
 * The README's start command: the backend stand-in on this machine, the service-URL setting
 * pointed at it, then the launcher intent (or, with -Dstart.link=..., a deep link) through
 * Splashscreen to FragmentTabs. Prints what the shown screen holds and writes
 * target/start-screen.png. The third start's rate prompt says what its OK does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public ShopBackend backend = new ShopBackend();

    @Test
    public void launcherBringsUpTheMainActivityWithItsFirstTab() throws Exception {
        // An empty default means the launcher intent; any other value is parsed as a link URI.
        String link = System.getProperty("start.link", "");
        Intent launch = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        FragmentTabs tabs = ShopBackend.startApp(launch);
        // Four rounds of a 500 ms sleep and one idle pass, about two seconds, before the screen is
        // read.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(500);
            ShopBackend.idle(1);
        }

        View screen = tabs.getWindow().getDecorView();
        System.out.println("Screen: " + tabs.getClass().getName() + ", tab " + tabs.alertHelper.getTabTag());
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            System.out.println("  fragment " + fragment.getClass().getName() + (fragment.isVisible() ? " (shown)" : ""));
        }
        // Only the latest dialog is reported, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog on top: " + dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("  texts: " + texts(screen));
        // A view that was never laid out has zero width or height, which Bitmap.createBitmap
        // rejects, so the picture is skipped.
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if target/
            // does not exist there.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        assertFalse(tabs.isFinishing());
        assertNotNull("no tab shown", tabs.alertHelper.getTabTag());
        // The start must not show the login toast to a user who is not signed in.
        assertFalse("a guest's start asks to log in", ShadowToast.showedToast("Please login first."));
    }

    @Test
    public void thirdStartAsksToRateTheAppOnItsStorePage() {
        // The prompt is looked for only after all three starts, among every dialog shown during
        // the test.
        for (int i = 0; i < 3; i++) {
            ShopBackend.startApp();
        }
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // A message view that exists but is not shown is skipped, so only visible prompts
            // count.
            if (message != null && message.isShown()) {
                messages.add(message.getText().toString());
            }
        }
        // The collected messages are the failure text, so a miss lists every message that did
        // show.
        assertTrue(messages.toString(), messages.contains("Enjoying the app? Tap OK to rate it on its store page."));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so the children of a hidden group are still visited but
        // add nothing.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
