/*
 * A Robolectric test that builds an InAppDialog from a JSON message, shows it over a bare activity
 * and checks the rendered header and body, the visible state, the impression count in the dismiss
 * report, and that Insider logged nothing.
 */
package com.pelteno.insider.inapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelteno.insider.Insider;
import com.pelteno.insider.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The in-app renderer, handed a centred text message, shows its texts over the activity. */
@RunWith(RobolectricTestRunner.class)
public class InAppDialogTest {

    @Test
    public void showsTheMessageItIsHanded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The header text is a map by language while the body is a plain string; with the language
        // set to th, the header should resolve to the Thai entry.
        JSONObject message = new JSONObject()
                .put("type", 1).put("inappType", 0).put("layoutStyle", 0)
                .put("headerText", new JSONObject().put("en", "New this week").put("th", "ใหม่สัปดาห์นี้"))
                .put("headerColor", "#222222").put("headerSize", 5).put("headerWeight", 700)
                .put("bodyText", "Three audiobooks for the price of one").put("bodyColor", "#444444")
                .put("bodySize", 4).put("bodyWeight", 400)
                .put("backgroundColor", "#FFFFFF").put("overlayColor", "#000000").put("closeSize", 6);
        InAppDialog dialog = new InAppDialog.InAppBuilder().setData(message).setEventType("session").setInappId(12).build();
        dialog.setLanguage("th");

        dialog.show2(activity, true);
        // Runs main-looper work due within the next 250 ms, so whatever showing queued there has
        // happened before the view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        View shown = activity.getWindow().getDecorView().findViewById(R.id.insiderLayout);
        assertNotNull(shown);
        assertTrue(dialog.isVisible());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("ใหม่สัปดาห์นี้", ((TextView) shown.findViewById(R.id.headerTv)).getText().toString());
        assertEquals("Three audiobooks for the price of one", ((TextView) shown.findViewById(R.id.bodyTv)).getText().toString());
        // One show counts as one impression.
        assertEquals(1, dialog.buildDismissReport().getInt("impression_count"));
        // The logs are passed as the failure message, so any logged entry is printed if this
        // fails.
        assertTrue(Insider.Instance.getLogs().toString(), Insider.Instance.getLogs().isEmpty());
    }
}
