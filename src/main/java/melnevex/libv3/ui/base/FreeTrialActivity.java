/*
 * Builds its layout in code and starts the Facebook SDK login from a button. The SDK's answer
 * comes back through onActivityResult, which hands it to the helper's callback manager. The helper
 * then reports an outcome to the listener given in onCreate. An anonymous subclass of the helper
 * supplies the analytics objects it asks for. The helper must exist before any activity result
 * arrives, so it is built at the end of onCreate.
 */
package melnevex.libv3.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsManager;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.ScreenAnalytics;
import melnevex.libv3.R;
import melnevex.libv3.cache.FacebookLoginHelper;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * The free-trial screen: the user signs in with Facebook, and FacebookLoginHelper joins
 * that login to an account (new, connected or current) and redeems the trial. The screen closes
 * with RESULT_OK once the trial is active, RESULT_CANCELED when the user gives up.
 */
public class FreeTrialActivity extends ObAppCompatActivity {

    private FacebookLoginHelper loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp in pixels; at a density of 2.0 this gives 48 px. It pads the outer layout and sets
        // the gap above and below the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.free_trial_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        TextView message = new TextView(this);
        message.setText(R.string.free_trial_message);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);
        Button facebookButton = new Button(this);
        facebookButton.setText(R.string.free_trial_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the login; the login result returns later through onActivityResult,
                // not through this listener.
                LoginManager.getInstance().logInWithReadPermissions(FreeTrialActivity.this,
                        Arrays.asList("public_profile", "email"));
            }
        });
        layout.addView(facebookButton);
        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.profile_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user gives up: the caller sees RESULT_CANCELED and this screen closes.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);

        loginHelper = new FacebookLoginHelper(this, new ServiceObserveManager(), new FacebookLoginHelper.LoginResultListener() {
            @Override
            public void onResult(boolean isSuccess, int resultCode) {
                // A failure, or a success with any other result code, leaves the screen open so
                // the user can try again or cancel.
                if (isSuccess && resultCode == FacebookLoginHelper.RESULT_ACTIVATED) {
                    Toast.makeText(FreeTrialActivity.this, R.string.free_trial_activated, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }) {
            @Override
            public AnalyticsManager getAnalyticsEvents() {
                return new AnalyticsManager(FreeTrialActivity.this);
            }

            @Override
            public ScreenAnalytics getAnalyticsScreen() {
                // Screen analytics exist only when the application is an AnalyticsApplication;
                // otherwise the helper gets null.
                if (getApplication() instanceof AnalyticsApplication) {
                    return new ScreenAnalytics(((AnalyticsApplication) getApplication())
                            .getTracker(AnalyticsApplication.TrackerName.APP_TRACKER));
                }
                return null;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login result never reaches the helper, and the
        // trial is never redeemed.
        loginHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // The screen name is the localized title string.
        return getString(R.string.free_trial_title);
    }

    /**
     * No state to restore: everything is rebuilt in onCreate.
     */
    @Override
    protected void restoreCore() {
    }

    /**
     * Observed events are ignored; the trial outcome arrives only through the helper's listener.
     */
    @Override
    public void update(Observable observable, Object event) {
    }
}
