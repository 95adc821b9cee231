package melnevex.libv3.ui.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.service.freemium.FreemiumManager;

/**
 * The reader screen for issues read free of charge on the freemium plan (opened by FreemiumOpener).
 * Reading lasts as long as the free time the server gave (FreemiumManager); when it runs out the
 * reader closes.
 */
public class FreemiumViewerMainView extends ObViewerMainView {
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(FreemiumViewerMainView.this, getString(R.string.freemium_time_remain, "00:00"),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            timer.postDelayed(timeUp, FreemiumManager.getInstance().getMillisRemaining());
        }
    }

    @Override
    protected void onDestroy() {
        timer.removeCallbacks(timeUp);
        super.onDestroy();
    }
}
