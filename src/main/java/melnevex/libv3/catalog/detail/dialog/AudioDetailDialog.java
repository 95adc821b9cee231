/*
 * A thin dialog over ContentDetailDialog. Each constructor that takes data passes the content
 * type, id, title and full-screen flag up to the base, then hands the audio detail info on through
 * setAudioInfo. The no-argument form passes only false and sets no info.
 */
package melnevex.libv3.catalog.detail.dialog;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

/** The detail of an audio book, as a dialog. */
public class AudioDetailDialog extends ContentDetailDialog {

    public AudioDetailDialog() {
        super(false);
    }

    public AudioDetailDialog(FragmentActivity activity, ContentType contentType, String audioId, String title,
                             AudioDetailJson.AudioDetailInfo info) {
        this(activity, contentType, audioId, title, info, false);
    }

    protected AudioDetailDialog(FragmentActivity activity, ContentType contentType, String audioId, String title,
                                AudioDetailJson.AudioDetailInfo info, boolean fullScreen) {
        super(activity, contentType, audioId, title, fullScreen);
        setAudioInfo(info);
    }
}
