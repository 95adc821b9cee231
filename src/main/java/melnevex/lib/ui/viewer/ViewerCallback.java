package melnevex.lib.ui.viewer;

import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * Follows a reader controller: its download and the reader screen it opens. Every method does
 * nothing unless overridden.
 */
public interface ViewerCallback {

    /** The download of the item started. */
    default void onDownloadStarted() {
    }

    /** Whether the controller is loading changed. */
    default void onStateChanged(boolean loading) {
    }

    /** The item's cover is on the device. */
    default void onCoverLoaded() {
    }

    /** The whole item is downloaded. */
    default void onDownloadCompleted(ViewerItem item, ContentType2 format) {
    }

    /** Whether the item is read as a preview. */
    default void onPreviewChecked(boolean preview) {
    }

    /** The user picked an item (and format) in the reader. */
    default void onSelect(ViewerItem item, ContentType2 format) {
    }

    /** The load was cancelled or failed. */
    default void onCancel() {
    }

    /** The reader screen was closed. */
    default void onClose() {
    }
}
