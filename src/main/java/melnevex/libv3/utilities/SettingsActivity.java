package melnevex.libv3.utilities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import melnevex.lib.debug.SwitchUrlDialog;
import melnevex.libv3.R;

/**
 * The debug and tester settings (the main screen's debug button in debug and tester builds): the
 * service URLs row opens SwitchUrlDialog, which switches each service between production, staging
 * and a custom URL and saves the set.
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String SWITCH_URL_TAG = "switch_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.menuEnglishSettingsLabel);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        TextView serviceUrls = new TextView(this);
        serviceUrls.setText("Service URLs");
        serviceUrls.setPadding(0, padding, 0, padding);
        serviceUrls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServiceUrls();
            }
        });
        root.addView(serviceUrls);
        setContentView(root);
    }

    private void showServiceUrls() {
        if (getFragmentManager().findFragmentByTag(SWITCH_URL_TAG) == null) {
            new SwitchUrlDialog().show(getFragmentManager(), SWITCH_URL_TAG);
        }
    }
}
