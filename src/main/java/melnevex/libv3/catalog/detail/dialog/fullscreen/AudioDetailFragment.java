/*
 * Offers the audio detail through AudioDetailDialog's six-argument constructor: the activity,
 * content type, audio id, title and AudioDetailJson info pass through unchanged, with true added
 * as the last argument.
 */
package melnevex.libv3.catalog.detail.dialog.fullscreen;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.catalog.detail.dialog.AudioDetailDialog;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

/** The same detail as AudioDetailDialog, over the whole screen. */
public class AudioDetailFragment extends AudioDetailDialog {

    public AudioDetailFragment(FragmentActivity activity, ContentType contentType, String audioId, String title, AudioDetailJson.AudioDetailInfo info) {
        super(activity, contentType, audioId, title, info, true);
    }
}
