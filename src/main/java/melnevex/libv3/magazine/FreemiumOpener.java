/*
 * Opens the freemium reader screen for an issue with the same guards and request codes as
 * FreeBackIssueOpener, and clears the image loader's memory cache before launching.
 */
package melnevex.libv3.magazine;

import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import melnevex.lib.network.controller.ViewerController;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;

public class FreemiumOpener extends ViewerMagazineController implements Serializable, ViewerController {

    public FreemiumOpener(Context context, ViewerItem issue, ViewerCallback callback, boolean disableRTLLayout) {
        super(context, issue, callback, disableRTLLayout);
    }

    @Override
    public void openViewer() {
        if (this.isCancelled) return;
        if (!canOpen()) return;
        if (isLaunching) return;
        // Set before anything else so repeat calls return early; an exception during launch leaves
        // it set.
        isLaunching = true;
        // Empties the Universal Image Loader memory cache before the reader starts, dropping
        // images cached by earlier screens.
        ImageLoader.getInstance().clearMemoryCache();
        Intent intent = new Intent(activity, FreemiumViewerMainView.class);
        intent.putExtra("buffet", false);
        intent.putExtra("isForceRTL", shouldForceRtl());
        try {
            // Sample and full issues are launched with different request codes so the returning
            // result can be told apart.
            if (magazineIssue.isSample()) {
                activity.startActivityForResult(intent, 68);
            } else {
                activity.startActivityForResult(intent, 91);
            }
            // Only a launch that did not throw marks the viewer as launched and notifies the host.
            isViewerLaunched = true;
            if (viewerHost != null) {
                viewerHost.onViewerLaunched(magazineIssue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
