package melnevex.libv3.magazine;

import android.content.Context;

import melnevex.lib.BaseViewerController;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.libv3.reader.controller.EpubViewerController;

/**
 * Makes the controller that opens an item to read: EPUB books get the EPUB controller, everything
 * else the PDF reader. The controller is made ready, so it opens its reader screen as soon as the
 * item can be shown.
 */
public class ViewerFactory {

    public BaseViewerController create(Context context, ViewerItem item, ContentType contentType,
                                       ContentType2 format, ViewerCallback callback) {
        BaseViewerController controller;
        if (format == ContentType2.Epub) {
            controller = new EpubViewerController(context, item, callback);
        } else {
            controller = new ViewerMagazineController(context, item, callback, item.isSample());
        }
        controller.setReadyState(true);
        return controller;
    }
}
