package melnevex.libv3.catalog.detail.dialog;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

/** The detail of an audio book, as a dialog. */
public class AudioDetailDialog extends ContentDetailDialog {

    private AudioDetailJson.AudioDetailInfo info;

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
        this.info = info;
    }

    @Override
    protected String getCoverUrl() {
        return info == null ? null : info.getCoverUrl();
    }

    @Override
    protected String getSubtitle() {
        return info == null ? "" : join(info.getAuthor(), info.getNarrator(), info.getPublisher(), info.getDuration());
    }

    @Override
    protected String getDescription() {
        return info == null ? "" : info.getDescription();
    }
}
