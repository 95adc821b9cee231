/*
 * Drives the debug settings flow in Robolectric. On a debuggable app the main screen's debug
 * button opens SettingsActivity, whose "Service URLs" entry shows a SwitchUrlDialog with one row
 * per service. The test sets the message-service row to a custom URL on a second local backend,
 * saves it and checks that UrlService returns it. It then stops the first backend, clears the
 * stored messages and restarts the app, polling until a MessageDialog appears, which can only have
 * come from the second server.
 */
package melnevex.lib.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.service.UrlService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.ui.message.MessageStore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.libv3.utilities.SettingsActivity;
import melnevex.testing.ShopBackend;
import stubs.backend.BackendServer;

/** The debug button's service-URL screen points a service elsewhere, and the app's requests follow. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUrlJobTest {
    /**
     * The rule runs the default backend; backend.server is stopped partway through the test.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void messageServiceSwitchedToAnotherServer() throws Exception {
        // Port 0 gives a free port; the finally block stops this server even when an assertion
        // fails.
        BackendServer other = BackendServer.start(0);
        try {
            // a debug build: the main screen shows its debug button
            RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            FragmentTabs tabs = ShopBackend.startApp();
            tabs.findViewById(R.id.debug_button).performClick();
            // Robolectric records the started intent instead of launching it, so the activity is
            // built from that intent by hand.
            Intent next = shadowOf(tabs).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
            View content = settings.findViewById(android.R.id.content);
            clickText(content, "Service URLs");
            // Idling runs the queued main-thread work, so the dialog fragment is attached before
            // it is looked up.
            ShopBackend.idle(1);
            SwitchUrlDialog dialog = (SwitchUrlDialog) settings.getFragmentManager().findFragmentByTag("switch_url");
            RecyclerView rows = dialog.getView().findViewById(R.id.rv_service_url);
            // The list is measured and laid out by hand because Robolectric does not do it, and
            // the large height lets every row be bound as a child.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 50000);
            View row = null;
            // The loop stops at the first row titled with the message key, and row stays null if
            // there is none.
            for (int i = 0; i < rows.getChildCount() && row == null; i++) {
                TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
                // the row of the message service (titled with its key, as the saved setting has it)
                if (UrlService.KEY_MESSAGE_API.equals(title.getText().toString())) {
                    row = rows.getChildAt(i);
                }
            }
            assertNotNull(row);
            ((Spinner) row.findViewById(R.id.spinner_url_type)).setSelection(2);
            // Idling lets the row react to the new selection before the URL is typed in.
            ShopBackend.idle(1);
            String url = "http://127.0.0.1:" + other.port() + "/message/";
            ((EditText) row.findViewById(R.id.et_url)).setText(url);
            row.findViewById(R.id.tv_save).performClick();
            // Saving is expected to make the message service's product URL the custom one right
            // away.
            assertEquals(url, UrlService.getUrlMessageapiProduct());

            // the first server gone and the kept messages cleared: a message now comes only from the other one
            backend.server.stop();
            // Clearing the kept messages means an old stored message cannot make the dialog
            // appear.
            MessageStore.saveMessages(tabs, false, new ArrayList<MessageInfo>());
            FragmentTabs again = ShopBackend.startApp();
            MessageDialog shown = null;
            // The loop polls up to 20 times, 300 ms apart (about 6 seconds), because the message
            // arrives from the network and is then posted to the main thread.
            for (int i = 0; i < 20 && shown == null; i++) {
                Thread.sleep(300);
                ShopBackend.idle(1);
                for (Fragment f : again.getSupportFragmentManager().getFragments()) {
                    if (f instanceof MessageDialog) {
                        shown = (MessageDialog) f;
                    }
                }
            }
            assertNotNull(shown);
        } finally {
            other.stop();
        }
    }

    /**
     * Searches the view tree depth first and clicks every TextView whose text matches, not only
     * the first one.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
