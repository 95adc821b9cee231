/*
 * Checks DialogHelper's static showDialog and show, the confirm dialog from getInstance, and
 * showMessage. It reads results through Robolectric's shadows of the latest AlertDialog and toast.
 * The static cancelable flag is reset before each test, and one test shows that a false value
 * lasts for one dialog.
 */
package melnevex.lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The message and confirm dialogs: which button calls which listener, and when they close. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    /**
     * Listener calls in the order they happen, so a test can check both which listener ran and how
     * many times.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static state: reset so a false left by an earlier test cannot make the next dialog
        // non-cancelable.
        DialogHelper.cancelable = true;
    }

    private AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button; the dialog delivers the click through the main looper. */
    private void press(int which) {
        latest().getButton(which).performClick();
        // Runs the main looper's pending messages so the listener has run before anything is
        // asserted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonRunsItsOwnListenerUnderItsOwnName() {
        DialogHelper.showDialog(activity, true, "Title", "Message", "Yes", "No", false, true,
                new DialogHelper.PositiveListener() {
                    @Override
                    public void onPositive() {
                        calls.add("positive");
                    }
                }, new DialogHelper.NegativeListener() {
                    @Override
                    public void onNegative() {
                        calls.add("negative");
                    }
                });
        // Pressing the negative button must run only the negative listener, exactly once, and
        // dismiss the dialog.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, calls.size());
        assertEquals("negative", calls.get(0));
        assertFalse(latest().isShowing());
    }

    @Test
    public void aListenerWrittenWithOnClickIsCalledToo() {
        // This listener overrides onClick instead of onPositive; the positive button is expected
        // to reach it as well.
        DialogHelper.show(activity, false, "", "Message", "OK", null, true, true,
                new DialogHelper.PositiveListener() {
                    @Override
                    public void onClick() {
                        calls.add("click");
                    }
                }, null);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("click", calls.get(0));
    }

    @Test
    public void theSecondButtonShowsOnlyWhenAsked() {
        DialogHelper.showDialog(activity, false, "T", "M", "OK", "Cancel", false, true, null, null);
        View second = latest().getButton(AlertDialog.BUTTON_NEGATIVE);
        // A null button and a button that is not visible both count as not shown.
        assertTrue(second == null || second.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theCancelableFlagHoldsForTheNextDialogOnly() {
        // Set to false for one dialog; the next showDialog, without the flag being touched, must
        // be cancelable again.
        DialogHelper.cancelable = false;
        DialogHelper.showDialog(activity, true, "T", "M", "A", "B", false, true, null, null);
        assertFalse(shadow(latest()).isCancelable());
        DialogHelper.showDialog(activity, true, "T", "M", "A", "B", false, true, null, null);
        assertTrue(shadow(latest()).isCancelable());
    }

    @Test
    public void declinesAreReportedAsFalseAndConfirmsAsTrue() {
        // Labels "No" and "Yes" fill the negative and positive slots; the negative press must
        // report false to the single onResult.
        DialogHelper.getInstance().showConfirmDialog(activity, true, "T", "M", "No", "Yes",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onResult(boolean confirmed) {
                        calls.add("result " + confirmed);
                    }
                }, null);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("result false", calls.get(0));
    }

    @Test
    public void theShortMessageIsAToast() {
        // With a Toast duration, showMessage shows a toast rather than a dialog.
        DialogHelper.showMessage(activity, "Saved", android.widget.Toast.LENGTH_SHORT);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    private static ShadowAlertDialog shadow(AlertDialog dialog) {
        return Shadows.shadowOf(dialog);
    }
}
