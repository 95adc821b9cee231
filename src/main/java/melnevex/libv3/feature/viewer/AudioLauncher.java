package melnevex.libv3.feature.viewer;

import android.app.Activity;
import android.app.AlertDialog;

import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.magazine.buffet.BuffetCodes;

/**
 * Opens an audiobook from its detail screen: it plays from the device when chapters are downloaded,
 * else its chapters are fetched and the player opens (while the wait dialog is up; cancelling the
 * dialog stops the opening).
 */
public class AudioLauncher {
    private final Activity activity;

    public AudioLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param isSample whether the book is opened as a sample; the server decides which chapters a
     *                 sample gets, so both take the same way
     */
    public void launch(UserLibraryInfo info, boolean isSample) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.loadingMessage))
                .setCancelable(true)
                .create();
        AudioDownloadUtils.playOrDownloadBook(activity, BuffetCodes.getReadType(info.isBeBuffet()),
                BuffetCodes.getSourceType(info.isBeBuffet()), info, dialog);
    }
}
