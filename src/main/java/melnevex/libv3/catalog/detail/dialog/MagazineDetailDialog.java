package melnevex.libv3.catalog.detail.dialog;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/** The detail of a magazine (its issue on sale), as a dialog. */
public class MagazineDetailDialog extends ContentDetailDialog {

    private MagazineDetailInfo info;

    public MagazineDetailDialog() {
        super(false);
    }

    public MagazineDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                                MagazineDetailInfo info) {
        this(activity, contentType, code, title, info, false);
    }

    protected MagazineDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                                   MagazineDetailInfo info, boolean fullScreen) {
        super(activity, contentType, code, title, fullScreen);
        this.info = info;
    }

    @Override
    protected String getCoverUrl() {
        return info == null || info.getAvailableIssue() == null ? null : info.getAvailableIssue().getCoverImageUrl();
    }

    @Override
    protected String getSubtitle() {
        if (info == null) {
            return "";
        }
        return join(info.getAvailableIssue() == null ? null : info.getAvailableIssue().getName(),
                info.getPublisher() == null ? null : info.getPublisher().getName());
    }

    @Override
    protected String getDescription() {
        return "";
    }
}
