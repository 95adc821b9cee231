// Stand-in for com.pelteno.insider.inapps.InAppCallback of the in-app messaging SDK (an outside
// service; no registry serves it): told when the in-app's view is ready to be added to the window
// (onAttach) and when its content is ready to be shown (onShow).
package com.pelteno.insider.inapps;

import android.view.View;

public interface InAppCallback {
    void onShow();

    void onAttach(View view);
}
