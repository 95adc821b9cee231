/*
 * Opens the free back-issue reader screen for an issue, with guards so that a cancelled,
 * unopenable or already-launching controller starts nothing.
 */
package melnevex.libv3.magazine;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import melnevex.lib.network.controller.ViewerController;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.libv3.ui.reader.FreeBackIssueViewerMainView;

public class FreeBackIssueOpener extends ViewerMagazineController implements Serializable, ViewerController {

    public FreeBackIssueOpener(Context context, ViewerItem issue, ViewerCallback callback, boolean disableRTLLayout) {
        super(context, issue, callback, disableRTLLayout);
    }

    @Override
    public void openViewer() {
        if (this.isCancelled) return;
        if (!canOpen()) return;
        if (isLaunching) return;
        // Set before launching so repeat calls return early. It stays set if
        // startActivityForResult throws, so later calls also return early.
        isLaunching = true;
        Intent intent = new Intent(activity, FreeBackIssueViewerMainView.class);
        intent.putExtra("buffet", false);
        intent.putExtra("isForceRTL", shouldForceRtl());
        try {
            // Sample issues and full issues use different request codes, so the returning result
            // can be told apart.
            if (magazineIssue.isSample()) {
                activity.startActivityForResult(intent, 68);
            } else {
                activity.startActivityForResult(intent, 91);
            }
            // Reached only when the activity has started, so the host hears about the launch only
            // then.
            isViewerLaunched = true;
            if (viewerHost != null) {
                viewerHost.onViewerLaunched(magazineIssue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
